/*
 * Shows the layout libcommon_dialog_loading with no title bar and a transparent window background,
 * and cannot be dismissed by back or by a touch outside.
 */
package com.xh.response.libcommon.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import com.xh.response.libcommon.R

/**
 * The progress dialog shown while a view model's request runs.
 */
class LoadingDialog(context: Context) : AppCompatDialog(context) {
    init {
        // Must be called before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.libcommon_dialog_loading)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
