/*
 * Bottom-anchored full-width dialog that lists the given tasks with nulls dropped, preselects and
 * scrolls to the current choice, and reports the confirmed one. A null or empty task list shows an
 * empty view instead of the list. In that case no adapter is created, and confirm only closes the
 * dialog. initListener repeats the same emptiness check so that it never touches the uninitialised
 * adapter. Items of type 0 are headers that cannot be selected. Every dismiss notifies the
 * listener.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.visible
import com.xh.response.libcommon.widget.SizeFrameLayout

/**
 * 选择任务弹窗
 */
class ChooseTaskDialog1(
    context: Context,
    private val tasks: List<UserTaskBean?>?,
    private var checkTaskBean: UserTaskBean?,
    private val onChooseTaskCallBackListener: OnChooseTaskCallBackListener,
) : BaseDialog(context, R.style.TaskRewardStu_Dialog_Bottom) {
    /**
     * Only initialised when tasks is non-empty; any access must be guarded by the same check.
     */
    private lateinit var chooseTaskAdapter: ChooseTaskAdapter1

    override fun getTitle(): String {
        return "选择任务"
    }

    override fun getContentResId(): Int {
        return R.layout.taskrewardstu_dialog_choose_task1
    }

    override fun initView() {
        super.initView()
        window?.setGravity(Gravity.BOTTOM)
        val params = window?.attributes
        params?.run {
            // Stretches the dialog to the full display width.
            width = window?.windowManager?.defaultDisplay?.width!!
        }
        window?.attributes = params
        // Caps the height at 80% of the display minus dp_86. For example, a 2000px display with
        // dp_86 at 258px gives 2000 × 0.8 − 258 = 1342px.
        val maxHeight = ((window?.windowManager?.defaultDisplay?.height?:0) * 0.8f - context.resources.getDimensionPixelOffset(R.dimen.dp_86)).toInt()
        findViewById<SizeFrameLayout>(R.id.sizeLayout).setMaxHeight(maxHeight)
        findViewById<SizeFrameLayout>(R.id.sizeLayout).minimumHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_326)
        findViewById<RecyclerView>(R.id.recycle_view_task).layoutManager = LinearLayoutManager(context)
        // A list made only of nulls passes this check but leaves the adapter empty rather than
        // showing the empty view.
        if (tasks?.isNotEmpty() == true) {
            chooseTaskAdapter = ChooseTaskAdapter1(checkTaskBean)
            findViewById<RecyclerView>(R.id.recycle_view_task).adapter = chooseTaskAdapter
            // Nulls are copied out into a fresh list, so adapter positions can differ from
            // positions in tasks.
            chooseTaskAdapter.setNewInstance(ArrayList<UserTaskBean>().also { list ->
                tasks.forEach {
                    it?.let {
                        list.add(it)
                    }
                }
            })

            //滚到当前选的任务位置
            var index = chooseTaskAdapter.data.indexOfFirst {
                it == checkTaskBean
            }
            if (index > -1) {
                findViewById<RecyclerView>(R.id.recycle_view_task).scrollToPosition(index)
            }
        } else {
            findViewById<RecyclerView>(R.id.recycle_view_task).gone()
            findViewById<LinearLayout>(R.id.empty).visible()
        }
    }

    override fun initListener() {
        if (tasks?.isNotEmpty() == true) {
            chooseTaskAdapter.setOnItemClickListener { _, _, position ->
                val item = chooseTaskAdapter.getItem(position)
                // A category header (type 0) is not a task, so tapping it selects nothing.
                if (item.itemType == 0) return@setOnItemClickListener
                chooseTaskAdapter.changeCheckTask(item)
            }
            // With tasks, confirm reports the selection through onConfirmClick.
            findViewById<FontAdjustTextView>(R.id.confirm).shakeClickNoMsg {
                onConfirmClick()
            }
        }else{
            // With no tasks there is nothing to report, so confirm just closes.
            findViewById<FontAdjustTextView>(R.id.confirm).shakeClickNoMsg {
                dismiss()
            }
        }
        findViewById<FontAdjustTextView>(R.id.cancel).shakeClickNoMsg {
            dismiss()
        }
    }

    override fun onConfirmClick() {
        super.onConfirmClick()
        // Only reachable from the non-empty branch, where the adapter exists.
        onChooseTaskCallBackListener.onChooseTask(chooseTaskAdapter.checkTask)
    }

    override fun dismiss() {
        // Runs the base dismiss first, then notifies the listener on every close, including
        // cancel.
        super.dismiss()
        onChooseTaskCallBackListener.dissmiss()
    }

    override fun newLayout(): Boolean {
        return true
    }

}
