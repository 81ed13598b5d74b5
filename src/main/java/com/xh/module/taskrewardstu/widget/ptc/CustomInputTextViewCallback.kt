/*
 * Lets a span ask its host view to move input focus to it.
 */
package com.xh.module.taskrewardstu.widget.ptc

interface CustomInputTextViewCallback {
    fun updateFocus(
        inputSpan: CustomInputSpanListener, x: Float,
        y: Float
    )
}
