/*
 * Shows a fixed-size notice dialog whose only wired action is the llOk group, which closes it.
 */
package com.xh.module.taskrewardstu.modules.operate.dialog

import android.view.View
import android.view.ViewGroup
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.base.BaseDialog
import com.xh.response.libcommon.extension.dp2px
import com.xh.response.libcommon.extension.shakeClickNoMsg

class TaskRepeatDialog : BaseDialog() {
    private val llOk by lazy { findViewById<ViewGroup>(R.id.llOk) }

    override fun getLayoutId(): Int {
        return R.layout.taskrewardstu_dialog_repeat
    }

    override fun initConfiguration(configuration: Configuration) {
        super.initConfiguration(configuration)
        configuration.width = 480.dp2px()
        // Both sides are converted from dp, so the dialog keeps the same 480 by 408 dp size on
        // screens of any density.
        configuration.height = 408.dp2px()
    }

    override fun initView(view: View) {
        llOk.shakeClickNoMsg {
            this.dismissDialog()
        }
    }

    companion object {
        fun newInstance(): TaskRepeatDialog {
            return TaskRepeatDialog()
        }
    }
}
