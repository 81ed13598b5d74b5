package com.xh.response.libcommon.dialog

import android.app.Activity
import com.xh.view.XHAlertDialog

/**
 * How a failed request is told to the user.
 */
object TipDialog {

    /**
     * With [errorToast] the non-blank lines of [content], joined, go to [toast] (null when there is
     * none); otherwise they are shown in a dialog with one confirm button.
     */
    @JvmStatic
    fun show(activity: Activity, content: Array<out String>, errorToast: Boolean, toast: (String?) -> Unit) {
        val text = content.filter { it.isNotBlank() }.joinToString("\n")
        if (errorToast) {
            toast(text.ifEmpty { null })
            return
        }
        if (text.isEmpty() || activity.isFinishing || activity.isDestroyed) return
        XHAlertDialog.show(
            activity,
            XHAlertDialog.DialogProperty().setContent(text).setPositiveLab("确定"),
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: android.app.Dialog) {
                    dialog.dismiss()
                }

                override fun onPositiveAction(dialog: android.app.Dialog) {
                    dialog.dismiss()
                }

                override fun onReportAction(dialog: android.app.Dialog) {
                    dialog.dismiss()
                }
            }
        )
    }
}
