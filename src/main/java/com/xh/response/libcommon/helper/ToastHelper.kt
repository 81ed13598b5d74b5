/*
 * Both public calls differ only in duration and share show, which drops null or blank text and
 * returns quietly when there is no application object. On the main thread the toast is made at
 * once; from any other thread it is posted to the main looper's handler.
 */
package com.xh.response.libcommon.helper

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.xh.xhcore.common.base.XhBaseApplication

/**
 * Toasts on the application context, from any thread. Blank text shows nothing.
 */
object ToastHelper {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showToast(msg: String?) {
        show(msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLongToast(msg: String?) {
        show(msg, Toast.LENGTH_LONG)
    }

    private fun show(msg: String?, duration: Int) {
        if (msg.isNullOrBlank()) return
        val context = XhBaseApplication.getXhBaseApplication() ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show()
        } else {
            mainHandler.post { Toast.makeText(context, msg, duration).show() }
        }
    }
}
