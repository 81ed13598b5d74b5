package com.daltezo.text.listener

import android.text.Spannable
import android.view.MotionEvent
import android.widget.TextView

/**
 * A span that takes touches through PowerTextMovementMethod. x and y are in the coordinates of the
 * view's text layout (padding and scroll taken off).
 */
interface OnSpanTouchListener {
    fun isCanClick(): Boolean

    /**
     * Gets every event of a gesture that began on the span; true when the span used it (an UP
     * that was used is no tap).
     */
    fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean

    fun containIn(x: Float, y: Float): Boolean

    fun onClick(widget: TextView, x: Float, y: Float)
}
