/*
 * Asks for a free-text task name. Confirm rejects a name that is blank after trimming. Otherwise
 * it wraps the name in a new UserTaskBean with fixed remaining fields and passes it to the
 * listener. Every dismissal, whatever triggers it, is also reported to that listener.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.content.Context
import android.widget.EditText
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.view.ToastUtil

/**
 * 空任务
 */
class ChooseEmptyTaskDialog(
    context: Context,
    private val onChooseTaskCallBackListener: OnChooseTaskCallBackListener,

    ) : BaseDialog(context) {

    override fun getContentResId(): Int {
        return R.layout.taskrewardstu_dialog_choose_empty_task
    }

    override fun getTitle(): String = "任务名称"

    override fun onConfirmClick() {
        val taskNameInput = findViewById<EditText>(R.id.et_content)

        val taskNameStr = taskNameInput.text.toString().trim()
        // Trimming first means an input of only spaces is rejected like an empty one.
        if (taskNameStr.isEmpty()) {
            ToastUtil.showLong(context, context.getString(R.string.taskrewardstu_input_task_name_empty))
            return
        }
        // The base confirm handling runs before the bean is built and delivered.
        super.onConfirmClick()
        val entity = UserTaskBean(
            taskNameStr, "", 0, -1,
            "", "", 0, 1, ","
        )
        onChooseTaskCallBackListener.onChooseTask(entity)
    }

    override fun dismiss() {
        super.dismiss()
        // This runs on every dismissal, not just after confirm, so the listener hears about
        // cancels too.
        onChooseTaskCallBackListener.dissmiss()
    }

}
