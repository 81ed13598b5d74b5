package com.xh.module.taskrewardstu.modules.message

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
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
        fun newInstance(
            viewModel: LibBaseViewModel,
            callBack: ((String) -> Unit)? = null
        ): MessageInputDialogFragment {
            AppMethodBeat.i(30425)
            val messageInputDialogFragment = MessageInputDialogFragment()
            messageInputDialogFragment.viewModel = viewModel
            messageInputDialogFragment.callBack = callBack
            AppMethodBeat.o(30425)
            return messageInputDialogFragment
        }
    }

    var callBack: ((String) -> Unit)? = null
    var viewModel: LibBaseViewModel? = null

    override fun getLayoutId(): Int = R.layout.taskrewardstu_dialog_input_msg

    override fun initView(view: View) {
        AppMethodBeat.i(50237)
        view.findViewById<InputTypeEditText>(R.id.etInput)?.postDelayed({
            AppMethodBeat.i(50245)
            KeyBoardUtils.open(view.findViewById<InputTypeEditText>(R.id.etInput))
            AppMethodBeat.o(50245)
        }, 200)
        view.findViewById<InputTypeEditText>(R.id.etInput)?.setOnEditorActionListener { _, _, _ ->
            true
        }
        view.findViewById<TextView>(R.id.tvSend).shakeClickNoMsg {
            AppMethodBeat.i(43354)
            val text = view.findViewById<InputTypeEditText>(R.id.etInput)?.text?.toString()?.trim()
            if (text.isNullOrBlank()) {
                ToastHelper.showToast("真的没有什么想说的吗~")
                AppMethodBeat.o(43354)
                return@shakeClickNoMsg
            }
            dismissDialog()
            viewModel?.showProgress()
            val flow = MessageModel().createMsg(text)
            viewModel?.request(flow) {
                success {
                    AppMethodBeat.i(40803)
                    callBack?.invoke(text)
                    "添加成功".toast()
                    AppMethodBeat.o(40803)
                }
            }
            AppMethodBeat.o(43354)
        }
        AppMethodBeat.o(50237)
    }

    override fun initConfiguration(configuration: Configuration) {
        AppMethodBeat.i(50240)
        super.initConfiguration(configuration)
        configuration.fullWidth().animFromBottom().setGravity(Gravity.BOTTOM)
        AppMethodBeat.o(50240)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(50248)
        super.onDestroyView()
        AppMethodBeat.o(50248)
    }
}
