/*
 * Moves itself by the finger's raw screen movement between events, which its own moves do not
 * change. The first move beyond the slop on either axis makes the gesture a drag until up or
 * cancel; up then clicks only if no drag began.
 */
package com.xh.response.libcommon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView

/**
 * Floating button the finger can drag anywhere inside its parent. A touch that moves less than the
 * touch slop is still a click.
 */
class DragFloatActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var lastRawX = 0f
    private var lastRawY = 0f
    private var dragging = false

    init {
        isClickable = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no View parent there are no bounds, so the default touch handling applies.
        val parentView = parent as? View ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                lastRawX = downRawX
                lastRawY = downRawY
                dragging = false
                isPressed = true
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && (Math.abs(event.rawX - downRawX) > touchSlop || Math.abs(event.rawY - downRawY) > touchSlop)) {
                    dragging = true
                    isPressed = false
                    // Stops a scrolling parent from taking the gesture once it is a drag.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) {
                    // Kept inside the parent.
                    x = (x + event.rawX - lastRawX).coerceIn(0f, (parentView.width - width).toFloat().coerceAtLeast(0f))
                    // The upper bound is floored at 0, so a button larger than its parent pins at
                    // 0 instead of giving coerceIn an empty range.
                    y = (y + event.rawY - lastRawY).coerceIn(0f, (parentView.height - height).toFloat().coerceAtLeast(0f))
                }
                // Updated on every move, also before the drag starts, so the first drag step
                // covers only the distance since the last event, not the slop already crossed.
                lastRawX = event.rawX
                lastRawY = event.rawY
                return true
            }
            MotionEvent.ACTION_UP -> {
                isPressed = false
                if (!dragging) performClick()
                dragging = false
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                dragging = false
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
