/*
 * Shows modal prompts that share one dialog style and one pattern. Each function builds an
 * AlertDialog, shows it, swaps in its own layout and then looks up the buttons in that layout. The
 * cancel and confirm taps go to a caller-supplied DialogCallback and then close the dialog. The
 * rating prompt also keeps a single-choice selection in a local variable and sends the chosen
 * view's tag on confirm. The launch-error dialog takes no callback and only closes itself.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.helper.ToastHelper

object Dialogs {

    /**
     * Receives the result of a prompt. onCancel is a no-op unless overridden. onConfirm gets null
     * from every prompt except showDonePrompt, which passes the tag of the selected view.
     */
    abstract class DialogCallback {
        open fun onCancel() {
        }

        abstract fun onConfirm(any: Any? = null)
    }

    @JvmStatic
    fun showImportantPrompt(context: Context, callback: DialogCallback) {
        val builder = AlertDialog.Builder(context, R.style.TaskRewardStu_Dialog_Activity)
        // Back or an outside tap closes the dialog without calling callback.onCancel, because no
        // cancel listener is attached.
        builder.setCancelable(true)
        // The content view is set only after show(), because show() creates the dialog and
        // installs AlertDialog's own layout. A layout set earlier would be replaced, and
        // findViewById needs the custom layout in place.
        val dialog = builder.show()
        dialog.setContentView(R.layout.taskrewardstu_dialog_important_prompt)
        val cancel = dialog.findViewById<FontAdjustTextView>(R.id.cancelText)
        val confirm = dialog.findViewById<FontAdjustTextView>(R.id.confirmText)
        // Cancel reports first and dismisses second, so the callback runs while the dialog is
        // still showing.
        cancel.shakeClickNoMsg {
            callback.onCancel()
            dialog.dismiss()
        }
        confirm.shakeClickNoMsg {
            callback.onConfirm()
            dialog.dismiss()
        }
    }

    @JvmStatic
    fun showDeletePrompt(context: Context, name: String, callback: DialogCallback) {
        val builder = AlertDialog.Builder(context, R.style.TaskRewardStu_Dialog_Activity)
        builder.setCancelable(true)
        val dialog = builder.show()
        val content = context.resources.getString(R.string.taskrewardstu_delete_prompt)
        // The name fills the format placeholder in the string resource, which is formatted with
        // the default locale.
        val content_formatted = String.format(content, name)
        dialog.setContentView(R.layout.taskrewardstu_dialog_delete_prompt)
        val text_content = dialog.findViewById<FontAdjustTextView>(R.id.text_content)
        text_content?.text = content_formatted
        val cancel = dialog.findViewById<FontAdjustTextView>(R.id.cancelText)
        val confirm = dialog.findViewById<FontAdjustTextView>(R.id.confirmText)
        cancel.shakeClickNoMsg {
            callback.onCancel()
            dialog.dismiss()
        }
        confirm.shakeClickNoMsg {
            callback.onConfirm()
            dialog.dismiss()
        }
    }

    /**
     * The caller supplies both the body text and the confirm button label, so the same layout
     * serves different messages.
     */
    @JvmStatic
    fun showCreateRepeatPrompt(
        context: Context,
        confirm: String,
        content: String,
        callback: DialogCallback
    ) {
        val builder = AlertDialog.Builder(context, R.style.TaskRewardStu_Dialog_Activity)
        builder.setCancelable(true)
        val dialog = builder.show()
        dialog.setContentView(R.layout.taskrewardstu_dialog_repeat_prompt)
        val text_content = dialog.findViewById<FontAdjustTextView>(R.id.text_content)
        text_content?.text = content
        val cancel = dialog.findViewById<FontAdjustTextView>(R.id.cancelText)
        val confirmText = dialog.findViewById<FontAdjustTextView>(R.id.confirmText)
        confirmText?.text = confirm
        cancel.shakeClickNoMsg {
            callback.onCancel()
            dialog.dismiss()
        }
        confirmText.shakeClickNoMsg {
            callback.onConfirm()
            dialog.dismiss()
        }
    }

    @JvmStatic
    fun showDeleteMessage(context: Context, callback: DialogCallback) {
        val builder = AlertDialog.Builder(context, R.style.TaskRewardStu_Dialog_Activity)
        builder.setCancelable(true)
        val dialog = builder.show()
        dialog.setContentView(R.layout.taskrewardstu_dialog_delete_prompt)
        val text_content = dialog.findViewById<FontAdjustTextView>(R.id.text_content)
        // Reuses the delete layout but sets a fixed literal instead of a formatted resource.
        text_content?.text = "是否要删除此留言"
        val cancel = dialog.findViewById<FontAdjustTextView>(R.id.cancelText)
        val confirm = dialog.findViewById<FontAdjustTextView>(R.id.confirmText)
        cancel.shakeClickNoMsg {
            callback.onCancel()
            dialog.dismiss()
        }
        confirm.shakeClickNoMsg {
            callback.onConfirm()
            dialog.dismiss()
        }
    }

    @JvmStatic
    fun showDonePrompt(context: Context, callback: DialogCallback) {
        val builder = AlertDialog.Builder(context, R.style.TaskRewardStu_Dialog_Activity)
        builder.setCancelable(true)
        val dialog = builder.show()
        dialog.setContentView(R.layout.taskrewardstu_dialog_done_prompt)
        val cancel = dialog.findViewById<FontAdjustTextView>(R.id.cancelText)
        val confirm = dialog.findViewById<FontAdjustTextView>(R.id.confirmText)

        val one = dialog.findViewById<FontAdjustTextView>(R.id.one)
        val two = dialog.findViewById<FontAdjustTextView>(R.id.two)
        val three = dialog.findViewById<FontAdjustTextView>(R.id.three)
        // Holds the one chosen option among one, two and three. The click lambdas capture it, so
        // the selection lives as long as the dialog. Tapping one and then two clears one's
        // selected state and marks two. Tapping two again returns early with no change.
        var selected: View? = null
        one.shakeClickNoMsg {
            if (selected == one)
                return@shakeClickNoMsg
            selected?.isSelected = false
            selected = one
            selected?.isSelected = true
        }
        two.shakeClickNoMsg {
            if (selected == two)
                return@shakeClickNoMsg
            selected?.isSelected = false
            selected = two
            selected?.isSelected = true
        }
        three.shakeClickNoMsg {
            if (selected == three)
                return@shakeClickNoMsg
            selected?.isSelected = false
            selected = three
            selected?.isSelected = true
        }
        cancel.shakeClickNoMsg {
            callback.onCancel()
            dialog.dismiss()
        }
        confirm.shakeClickNoMsg {
            // With nothing chosen, a toast is shown and the dialog stays open, so onConfirm never
            // receives a null selection.
            if (selected == null) {
                ToastHelper.showToast("请选择一个评价")
                return@shakeClickNoMsg
            }
            // Sends the tag of the chosen view as the confirm payload.
            callback.onConfirm(selected?.tag)
            dialog.dismiss()
        }
    }

    @JvmStatic
    fun showLaunchAppErrorDialog(context: Context, tipsText: String) {
        // run returns the result of show(), so `also` configures the dialog that is already
        // showing.
        AlertDialog.Builder(context, R.style.TaskRewardStu_Dialog_Activity).run {
            setCancelable(true)
            show()
        }.also { dialog ->
            dialog.setContentView(R.layout.taskrewardstu_dialog_launch_app_error)
            val tvContent = dialog.findViewById<TextView>(R.id.tvContent)
            val confirm = dialog.findViewById<FontAdjustTextView>(R.id.confirmText)

            tvContent?.text = tipsText

            // The confirm button only dismisses the dialog, and there is no callback to notify.
            confirm.shakeClickNoMsg {
                dialog.dismiss()
            }
        }
    }

}
