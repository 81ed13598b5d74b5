/*
 * Shows a full-width input dialog anchored at the bottom, used to post a message. newInstance sets
 * the view model and an optional callback. On send, the trimmed text is checked and the dialog is
 * dismissed. A request built by MessageModel.createMsg then runs through the view model, and its
 * success block passes the text to the callback and shows a toast.
 */
package com.xh.module.taskrewardstu.modules.message

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.dialog.BaseDialog
import com.xh.module.taskrewardstu.modules.message.model.MessageModel
import com.xh.module.taskrewardstu.modules.message.view.InputTypeEditText
import com.xh.module.taskrewardstu.utils.KeyBoardUtils
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.showProgress
import com.xh.response.libcommon.extension.toast
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.helper.ToastHelper

class MessageInputDialogFragment : BaseDialog() {

    companion object {
        /**
         * Both values are set straight on the instance instead of going through arguments. If
         * viewModel is null, sending still closes the dialog, but no request is run through it.
         */
        fun newInstance(
            viewModel: LibBaseViewModel,
            callBack: ((String) -> Unit)? = null
        ): MessageInputDialogFragment {
            val messageInputDialogFragment = MessageInputDialogFragment()
            messageInputDialogFragment.viewModel = viewModel
            messageInputDialogFragment.callBack = callBack
            return messageInputDialogFragment
        }
    }

    var callBack: ((String) -> Unit)? = null
    var viewModel: LibBaseViewModel? = null

    override fun getLayoutId(): Int = R.layout.taskrewardstu_dialog_input_msg

    override fun initView(view: View) {
        // Opening the keyboard waits 200 ms, so the dialog's view is shown before focus and the
        // soft keyboard are requested.
        view.findViewById<InputTypeEditText>(R.id.etInput)?.postDelayed({
            KeyBoardUtils.open(view.findViewById<InputTypeEditText>(R.id.etInput))
        }, 200)
        // Returning true consumes every editor action, so the keyboard's action key neither sends
        // nor closes anything. Sending happens only through tvSend.
        view.findViewById<InputTypeEditText>(R.id.etInput)?.setOnEditorActionListener { _, _, _ ->
            true
        }
        view.findViewById<TextView>(R.id.tvSend).shakeClickNoMsg {
            val text = view.findViewById<InputTypeEditText>(R.id.etInput)?.text?.toString()?.trim()
            // A missing field, or text that is empty or only whitespace after trim, stops here
            // with a toast and leaves the dialog open.
            if (text.isNullOrBlank()) {
                ToastHelper.showToast("真的没有什么想说的吗~")
                return@shakeClickNoMsg
            }
            // The dialog closes before the request starts, so progress and the result are shown
            // through the view model rather than this dialog.
            dismissDialog()
            viewModel?.showProgress()
            val flow = MessageModel().createMsg(text)
            viewModel?.request(flow) {
                success {
                    // text is the trimmed value and is passed only inside success, so a failed
                    // request never reaches callBack.
                    callBack?.invoke(text)
                    "添加成功".toast()
                }
            }
        }
    }

    override fun initConfiguration(configuration: Configuration) {
        super.initConfiguration(configuration)
        configuration.fullWidth().animFromBottom().setGravity(Gravity.BOTTOM)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
