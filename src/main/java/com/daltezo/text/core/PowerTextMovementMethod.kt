package com.daltezo.text.core

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import com.daltezo.text.listener.OnSpanTouchListener

/**
 * Movement method of the PowerText views. A gesture that begins on an [OnSpanTouchListener] span
 * goes to that span; a tap on it (an UP the span did not use, still on the span) calls its
 * onClick when it can be clicked. Any other touch is left to LinkMovementMethod (links).
 */
object PowerTextMovementMethod : LinkMovementMethod() {

    private var mTouchSpan: OnSpanTouchListener? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val x = event.x - widget.totalPaddingLeft + widget.scrollX
        val y = event.y - widget.totalPaddingTop + widget.scrollY
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            mTouchSpan = findSpan(widget, buffer, x, y)
        }
        val span = mTouchSpan ?: return super.onTouchEvent(widget, buffer, event)
        val handled = span.onTouchEvent(widget, buffer, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                mTouchSpan = null
                if (!handled && span.isCanClick() && findSpan(widget, buffer, x, y) === span) {
                    span.onClick(widget, x, y)
                }
            }
            MotionEvent.ACTION_CANCEL -> mTouchSpan = null
        }
        return true
    }

    /**
     * The last span of the touched line whose horizontal range holds x and that says it holds
     * (x, y).
     */
    private fun findSpan(widget: TextView, buffer: Spannable, x: Float, y: Float): OnSpanTouchListener? {
        val layout = widget.layout ?: return null
        val line = layout.getLineForVertical(y.toInt())
        if (y < layout.getLineTop(line) || y > layout.getLineBottom(line)) {
            return null
        }
        val lineStart = layout.getLineStart(line)
        val lineEnd = layout.getLineEnd(line)
        return buffer.getSpans(lineStart, lineEnd, OnSpanTouchListener::class.java).lastOrNull {
            val start = maxOf(buffer.getSpanStart(it), lineStart)
            val end = minOf(buffer.getSpanEnd(it), lineEnd)
            val left = layout.getPrimaryHorizontal(start)
            val right = if (end >= lineEnd) layout.getLineRight(line) else layout.getPrimaryHorizontal(end)
            start < end && x >= minOf(left, right) && x <= maxOf(left, right) && it.containIn(x, y)
        }
    }
}
