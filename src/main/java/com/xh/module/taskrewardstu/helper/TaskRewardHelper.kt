/*
 * Runs an action only after a server check of the given task names. judgeName sends the
 * UserTaskModel judgeName request through the view model. On success it runs the action directly.
 * On business code 10101020303 it shows the returned message through showDialog, and runs the
 * action only if the user confirms. showDialog builds a two-button dialog from a custom layout.
 */
package com.xh.module.taskrewardstu.helper

import android.app.AlertDialog
import android.content.Context
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.taskwards.Dialogs
import com.xh.module.taskrewardstu.modules.usertask.model.UserTaskModel
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.extension.shakeClickNoMsg

object TaskRewardHelper {
    fun judgeName(context: Context, viewModel: LibBaseViewModel, taskNames: List<String>, taskId: String? = null, action: () -> Unit) {
        viewModel.request(UserTaskModel().judgeName(taskNames, taskId)) {
            success { action() }
            onBusinessCode(10101020303L) { bean, _ ->
                showDialog(context, bean.msg!!, object : Dialogs.DialogCallback() {
                    override fun onConfirm(any: Any?) {
                        action()
                    }
                })
            }
        }
    }

    /**
     * 提示对话框，点击取消/确认后回调并关闭
     */
    @JvmStatic
    fun showDialog(context: Context, content: String, callback: Dialogs.DialogCallback) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.TaskRewardStu_Dialog_Activity)
        builder.setCancelable(true)
        // The custom layout is set after show(), so the dialog's own content, installed on first
        // show, does not replace it. The findViewById calls below then read from this layout.
        val alertDialog = builder.show()
        alertDialog.setContentView(R.layout.taskrewardstu_dialog_delete_prompt)
        alertDialog.findViewById<FontAdjustTextView>(R.id.text_content).text = content
        val cancelText = alertDialog.findViewById<FontAdjustTextView>(R.id.cancelText)
        val confirmText = alertDialog.findViewById<FontAdjustTextView>(R.id.confirmText)
        confirmText.setTextColor(context.resources.getColor(R.color.taskrewardstu_3091F2))
        // Each button runs its callback first and then dismisses the dialog. Closing it with the
        // back key, allowed by setCancelable(true), calls neither callback.
        cancelText.shakeClickNoMsg {
            callback.onCancel()
            alertDialog.dismiss()
        }
        confirmText.shakeClickNoMsg {
            callback.onConfirm()
            alertDialog.dismiss()
        }
    }
}
