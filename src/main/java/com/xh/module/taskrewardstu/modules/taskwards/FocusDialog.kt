/*
 * A full-width dialog pinned to the bottom shows a focus task's name and duration in minutes, and
 * its start button opens FocusActivity. setParams uses views found in onCreate, which Dialog runs
 * on the first show(), so show() must come first. setParams animates bv_bottom with a 330dp offset
 * and reveals layout 350 ms later. dismiss puts both views back, so the next setParams starts from
 * the same state.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.RelativeLayout
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.focus.FocusActivity
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.widget.BottomView
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.visible

/**
 *  @function 专注弹窗
 */
class FocusDialog(context: Context) : Dialog(context, R.style.TaskRewardStu_Dialog_Activity) {
    /**
     * These lateinit views are assigned in onCreate, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tv_name: FontAdjustTextView
    private lateinit var tv_time: FontAdjustTextView
    private lateinit var tv_start: FontAdjustTextView
    private lateinit var bv_bottom: BottomView
    private lateinit var layout: RelativeLayout
    var mContext: Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.taskrewardstu_dialog_focus)
        this.window?.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams? = window?.attributes
        if (lp != null) {
            // The !! throws if the window or its manager is null.
            val width: Int = window?.windowManager?.defaultDisplay?.width!!
            lp.width = width
        }
        // Writing the attributes back applies the new width.
        window?.attributes = lp
        window?.setWindowAnimations(R.style.TaskRewardStu_AnimBottomInOut_Slow)


        tv_name = findViewById<FontAdjustTextView>(R.id.tv_name)
        tv_time = findViewById<FontAdjustTextView>(R.id.tv_time)
        tv_start = findViewById<FontAdjustTextView>(R.id.tv_start)
        bv_bottom = findViewById<BottomView>(R.id.bv_bottom)
        layout = findViewById<RelativeLayout>(R.id.layout)

        shakeClickNoMsg(findViewById(R.id.iv_close)) {
            dismiss()
        }
    }


    fun setParams(name: String, time: Long, taskId: String) {
        tv_name.text = name
        // Integer division truncates, e.g. a time of 2.5 times TimeUtils.MIN shows 2分钟.
        tv_time.text = "${(time / TimeUtils.MIN)}分钟"
        // Each call replaces the start handler, so the activity gets the latest name, time and id.
        shakeClickNoMsg(tv_start) {
            dismiss()
            val intent = Intent(context, FocusActivity::class.java)
            // The raw time is passed, not the rounded minutes.
            intent.putExtra("PARAMS_TIME", time)
            intent.putExtra("PARAMS_TITLE", name)
            intent.putExtra("PARAMS_ID", taskId)
            context.startActivity(intent)
        }
        bv_bottom.animToDismiss(mContext.resources.getDimensionPixelOffset(R.dimen.dp_330))
        // The content appears 350 ms after the bottom animation starts.
        bv_bottom.postDelayed({
            visible(layout)
        }, 350)
    }

    override fun dismiss() {
        // Resets visibility to the state setParams expects before it animates again.
        gone(layout)
        visible(bv_bottom)
        super.dismiss()
    }
}
