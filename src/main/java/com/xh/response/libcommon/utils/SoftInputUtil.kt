/*
 * Hides or toggles the soft keyboard through InputMethodManager. Hiding needs a window token, so
 * it first finds the context's Activity and uses its focused view or its decor view; if no
 * activity is found it does nothing.
 */
package com.xh.response.libcommon.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.inputmethod.InputMethodManager

object SoftInputUtil {

    private fun imm(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    private fun Context.findActivity(): Activity? {
        var context: Context? = this
        // Unwraps ContextWrapper layers, such as a themed context, until an Activity turns up; a
        // base that is not a wrapper ends the search with null.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    /**
     * Hides the keyboard of the activity [context] belongs to.
     */
    @JvmStatic
    fun hideSoftInput(context: Context) {
        val activity = context.findActivity() ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        imm(context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyBoard(activity: Activity) {
        hideSoftInput(activity)
    }

    /**
     * Shows the keyboard if it is hidden, hides it if it is shown.
     */
    @JvmStatic
    fun toggleSoftInput(context: Context) {
        @Suppress("DEPRECATION")
        imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
