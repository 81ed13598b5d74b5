/*
 * Shows the repeat options from RepeatHelper as a vertical list inside a BaseDialog, with the
 * bottom confirm and cancel buttons turned off. A single tap on a row is the whole selection: it
 * reports that RepeatBean to the listener and closes the dialog.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.helper.RepeatHelper
import kotlinx.android.synthetic.main.taskrewardstu_dialog_repeat_layout.*

/**
 * 重复模式对话框
 */
class RepeatDialog(context : Context,private val repeatCallBackListener: OnRepeatCallBackListener) : BaseDialog(context) {

    override fun getTitle(): String {
        return "重复"
    }

    override fun getContentResId(): Int {
        return R.layout.taskrewardstu_dialog_repeat_layout
    }

    override fun initView() {
        super.initView()
        setBackEnable(true)
        val repeatList = RepeatHelper.getRepeatList(context)
        recycle_view.layoutManager = LinearLayoutManager(context)
        val adapter = RepeatAdapter(repeatList)
        // The listener gets the tapped item before dismiss() is called, so the choice is delivered
        // even though the dialog closes in the same click.
        adapter.setOnItemClickListener { _, _, position ->
            repeatCallBackListener.onCheckRepeatMode(adapter.getItem(position))
            dismiss()
        }
        recycle_view.adapter = adapter
    }

    /**
     * 屏蔽底部 确认取消 按钮
     */
    override fun hideBottomBtn(): Boolean {
        return true
    }
}
