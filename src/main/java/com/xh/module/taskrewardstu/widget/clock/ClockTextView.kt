/*
 * Shows the current local time as HH:mm:ss text. Each draw refreshes the text and, outside edit
 * mode, schedules another draw 500 ms later and then runs callback, so the text keeps ticking.
 */
package com.xh.module.taskrewardstu.widget.clock

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import org.joda.time.LocalTime

class ClockTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FontAdjustTextView(context, attrs) {
    var callback: (() -> Unit)? = null
    /**
     * Refreshes the text at once so a newly shown view doesn't start with a stale time.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        updateText()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        updateText()
        if (!isInEditMode) {
            // Redraw periodically so the displayed time keeps ticking
            postInvalidateDelayed(500)
            callback?.invoke()
        }
    }

    private fun updateText() {
        text = LocalTime.now().toString("HH:mm:ss")
    }
}
