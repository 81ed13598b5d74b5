/*
 * Infers soft keyboard visibility on each global layout pass by comparing the window's visible
 * frame with the screen height. It then reports the state, the focus Y stored by setFocusY and the
 * height gap to the listener given to setKeyboardLayoutListener.
 */
package com.daltezo.text.core

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.daltezo.text.listener.KeyboardLayoutListener
import com.daltezo.text.utils.ActivityUtils
import com.daltezo.text.utils.SizeUtils
import kotlin.math.abs

/**
 * @desc : 键盘显示隐藏的监听类
 */
internal class KeyboardOnGlobalChangeListener(view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 缓存measure
     */
    internal var rect = Rect()

    /**
     * 屏幕高度
     */
    private var mScreenHeight = 0

    /**
     * 按压的Y轴位置
     */
    private var mFocusY = 0f

    private val mDecorView: View?

    /**
     * 键盘是否展开
     */
    var isKeyboardShown = false

    /**
     * 键盘展开的回调
     */
    private var mKeyboardChangeListener: KeyboardLayoutListener? = null

    init {
        mScreenHeight = SizeUtils.getScreenHeight()
        val activity = ActivityUtils.scanForActivity(view.context)
        // The decor view is null when no Activity is found for the view's context; onGlobalLayout
        // then does nothing.
        mDecorView = activity?.window?.decorView
    }

    override fun onGlobalLayout() {
        mDecorView?.let {
            it.getWindowVisibleDisplayFrame(rect)
            // 阀值设置为屏幕高度的1/5
            val keyboardHeight: Int = mScreenHeight - rect.bottom
            // The keyboard counts as shown when the gap exceeds a fifth of the screen: with a 2000
            // px screen and a visible bottom at 1200, 800 > 400.
            val isShown: Boolean = abs(keyboardHeight) > mScreenHeight / 5
            isKeyboardShown = isShown
            mKeyboardChangeListener?.onKeyboardStateChanged(isShown, mFocusY, keyboardHeight)
        }
    }

    fun setFocusY(focusY: Float) {
        mFocusY = focusY
    }

    fun setKeyboardLayoutListener(keyboardLayoutListener: KeyboardLayoutListener) {
        mKeyboardChangeListener = keyboardLayoutListener
    }
}
