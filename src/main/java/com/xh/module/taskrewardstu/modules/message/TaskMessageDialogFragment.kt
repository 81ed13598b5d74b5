package com.xh.module.taskrewardstu.modules.message

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.base.BaseDialog
import com.xh.response.libcommon.extension.shakeClickNoMsg

class TaskMessageDialogFragment : BaseDialog() {

    companion object {
        const val TYPE_TASK = 0
        const val TYPE_MESSAGE = 1
        fun newInstance(callBack: ((Int) -> Unit)? = null): TaskMessageDialogFragment {
            AppMethodBeat.i(10166)
            val taskMessageDialogFragment = TaskMessageDialogFragment()
            taskMessageDialogFragment.callBack = callBack
            AppMethodBeat.o(10166)
            return taskMessageDialogFragment
        }
    }

    var callBack: ((Int) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.taskrewardstu_dialog_home_add
    override fun initConfiguration(configuration: Configuration) {
        AppMethodBeat.i(22633)
        super.initConfiguration(configuration)
        configuration.animFromBottom().fullWidth()
            .setGravity(Gravity.BOTTOM)
        AppMethodBeat.o(22633)
    }

    override fun initView(view: View) {
        AppMethodBeat.i(22634)
        AppMethodBeat.o(22634)
    }

    override fun initListener() {
        AppMethodBeat.i(22639)
        super.initListener()
        view?.findViewById<TextView>(R.id.tvTask)?.shakeClickNoMsg {
            AppMethodBeat.i(11751)
            dismissDialog()
            callBack?.invoke(TYPE_TASK)
            AppMethodBeat.o(11751)
        }
        view?.findViewById<TextView>(R.id.tvMessage)?.shakeClickNoMsg {
            AppMethodBeat.i(10981)
            dismissDialog()
            callBack?.invoke(TYPE_MESSAGE)
            AppMethodBeat.o(10981)
        }
        view?.findViewById<ImageView>(R.id.ivClose)?.shakeClickNoMsg {
            AppMethodBeat.i(50172)
            dismissDialog()
            AppMethodBeat.o(50172)
        }
        AppMethodBeat.o(22639)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(22651)
        super.onDestroyView()
        AppMethodBeat.o(22651)
    }
}
