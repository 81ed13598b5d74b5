/*
 * Turns the last occurrence of a substring into a colored, clickable span and sets the result as
 * the view's text.
 */
package com.xh.module.taskrewardstu.ext

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

/**
 *  设置指定文字颜色，会同步设置textView setMovementMethod
 */
fun TextView.colorText(colorText: String, color: String, click: (() -> Unit)? = null) {
    val spannableStringBuilder = SpannableStringBuilder()
    // lastIndexOf picks the final occurrence; for example, "Read the rules here" with "here" gives
    // index 15, so every span covers 15 to 19.
    val index = text.lastIndexOf(colorText)
    // When the substring is absent, the view is left untouched, including its movement method.
    if (index == -1) return
    spannableStringBuilder.append(text)
    spannableStringBuilder.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            click?.invoke()
        }
    }, index, index + colorText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // This span turns off the underline and paints the text with the paint's link color.
    spannableStringBuilder.setSpan(object : UnderlineSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }, index, index + colorText.length,
        Spannable.SPAN_MARK_MARK)
    // Color.parseColor throws IllegalArgumentException when the color string can't be parsed.
    spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor(color)), index, index + colorText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // Without LinkMovementMethod the ClickableSpan would not get touch events.
    movementMethod = LinkMovementMethod.getInstance()
    setText(spannableStringBuilder)
}
