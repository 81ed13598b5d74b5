/*
 * Shows and hides the soft keyboard through InputMethodManager, and each method returns quietly on
 * null input. open focuses the field before asking for input, and both close variants hide the
 * keyboard using a window token.
 */
package com.xh.module.taskrewardstu.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {

    /**
     * 打开软键盘
     *
     * @param mEditText 输入框
     */
    fun open(mEditText: EditText?) {
        if (null == mEditText) {
            return
        }
        // Posting runs the work in the view's message queue after pending layout, so focus and
        // showSoftInput apply once the field can accept them.
        mEditText.post {
            mEditText.isFocusable = true
            mEditText.isFocusableInTouchMode = true
            mEditText.requestFocus()
            val imm: InputMethodManager = mEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(mEditText, 0)
        }
    }

    /**
     * 关闭软键盘
     *
     * @param mEditText 输入框
     */
    fun close(mEditText: EditText?) {
        if (null == mEditText) {
            return
        }
        val imm: InputMethodManager = mEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The field's window token tells the input manager which window's keyboard to hide.
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    /**
     * 过activity关闭软键盘
     *
     * @param activity
     */
    fun close(activity: Activity?) {
        if (null == activity) {
            return
        }
        val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only when the input manager is active and the focused view has a
        // window token. HIDE_NOT_ALWAYS leaves a keyboard that was explicitly forced open still
        // showing.
        if (imm.isActive) {
            val view: View? = activity.currentFocus
            if (null != view) {
                val token = view.windowToken
                if (null != token) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }
}
