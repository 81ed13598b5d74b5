/*
 * Adds the editing calls that InputConnectionCallback carries to the touch contract of
 * OnSpanTouchListener, addressed to one span, along with its text, focus and length limit.
 */
package com.daltezo.text.listener

import android.widget.TextView

/**
 * An editable span of TextInputView.
 */
interface InputSpanListener : OnSpanTouchListener {
    /**
     * Zero or less: no limit.
     */
    fun getLimitLength(): Int

    fun getText(): String

    fun setFocus(isFocus: Boolean, x: Float)

    fun commitText(textView: TextView, text: String): Boolean

    fun setComposingText(textView: TextView, text: String): Boolean

    fun finishComposingText()

    fun delChar()

    fun forwardDelChar()

    fun dpadLeft()

    fun dpadRight()
}
