/*
 * Sets the paint's text size and colour to the span's current values on each draw; both are var,
 * so later changes show on the next draw.
 */
package com.daltezo.text.span

import android.text.TextPaint
import android.text.style.CharacterStyle

open class TextSpan(
    var textSize: Float,
    var color: Int
) : CharacterStyle() {

    override fun updateDrawState(tp: TextPaint) {
        tp.textSize = textSize
        tp.color = color
    }
}
