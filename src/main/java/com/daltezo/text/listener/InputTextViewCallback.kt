/*
 * One callback that moves input focus to a span at a touch point.
 */
package com.daltezo.text.listener

interface InputTextViewCallback {
    fun updateFocus(inputSpan: InputSpanListener, x: Float, y: Float)
}
