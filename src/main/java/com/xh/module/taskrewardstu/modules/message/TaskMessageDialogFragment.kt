/*
 * Shows a bottom sheet with two choices. Each choice closes the dialog and reports TYPE_TASK or
 * TYPE_MESSAGE through the callback given to newInstance. The close button only dismisses, so
 * callBack is not called. Placement and animation come from initConfiguration, and click handlers
 * are wired in initListener rather than initView.
 */
package com.xh.module.taskrewardstu.modules.message

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.base.BaseDialog
import com.xh.response.libcommon.extension.shakeClickNoMsg

class TaskMessageDialogFragment : BaseDialog() {

    companion object {
        /**
         * These two constants are the only values ever passed to callBack.
         */
        const val TYPE_TASK = 0
        const val TYPE_MESSAGE = 1
        fun newInstance(callBack: ((Int) -> Unit)? = null): TaskMessageDialogFragment {
            val taskMessageDialogFragment = TaskMessageDialogFragment()
            taskMessageDialogFragment.callBack = callBack
            return taskMessageDialogFragment
        }
    }

    var callBack: ((Int) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.taskrewardstu_dialog_home_add
    override fun initConfiguration(configuration: Configuration) {
        super.initConfiguration(configuration)
        configuration.animFromBottom().fullWidth()
            .setGravity(Gravity.BOTTOM)
    }

    override fun initView(view: View) {
    }

    override fun initListener() {
        super.initListener()
        view?.findViewById<TextView>(R.id.tvTask)?.shakeClickNoMsg {
            // Dismissal happens before the callback, so the caller acts while this dialog is
            // already closing.
            dismissDialog()
            callBack?.invoke(TYPE_TASK)
        }
        view?.findViewById<TextView>(R.id.tvMessage)?.shakeClickNoMsg {
            dismissDialog()
            callBack?.invoke(TYPE_MESSAGE)
        }
        view?.findViewById<ImageView>(R.id.ivClose)?.shakeClickNoMsg {
            dismissDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
