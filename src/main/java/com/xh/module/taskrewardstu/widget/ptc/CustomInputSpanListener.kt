/*
 * Contract for an editable span inside a text view: it receives committed and composing text,
 * deletions, arrow-key moves and focus changes, and exposes its current text and length limit.
 */
package com.xh.module.taskrewardstu.widget.ptc

import android.widget.TextView
import com.daltezo.text.listener.OnSpanTouchListener

interface CustomInputSpanListener: OnSpanTouchListener {

    val limitLength: Int

    val text: String

    fun commitText(textView: TextView?, text: String?): Boolean

    fun setComposingText(textView: TextView?, text: String?): Boolean

    fun finishComposingText()

    /* back del */
    fun delChar()

    /* forward del */
    fun forwardDelChar()

    fun dpadLeft()

    fun dpadRight()

    fun setFocus(isFocus: Boolean, x: Float)

    fun initFocus(widget: TextView, isFocus: Boolean, x: Float)
}
