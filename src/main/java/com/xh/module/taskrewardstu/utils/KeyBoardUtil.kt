/*
 * Tells whether the soft keyboard is likely shown. It compares the screen height with the bottom
 * of the window's visible frame and treats a gap over 100 dp as the keyboard; a null root view
 * gives false.
 */
package com.xh.module.taskrewardstu.utils

import android.content.Context
import android.graphics.Rect
import android.view.View

object KeyBoardUtil {
    /**
     * 判断软键盘是否显示
     * @param context
     * @param rootView
     * @return 是否显示
     */
    fun isKeyboardShown(context: Context, rootView: View?): Boolean {
        val visibleFrame = Rect()
        rootView?.getWindowVisibleDisplayFrame(visibleFrame)
        val displayMetrics = context.resources.displayMetrics
        return when {
            rootView != null && (SizeUtils.getScreenHeight(context) - visibleFrame.bottom > 100 * displayMetrics.density) -> true
            else -> false
        }
    }
}
