/*
 * Draws a debugging overlay showing a text run's bounds and its font metric lines, all placed
 * relative to the baseline y.
 */
package com.daltezo.text.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

object TextSpanUtils {
    /**
     * Overwrites the caller's paint color for each line and leaves it magenta; top and ascent are
     * negative offsets, so those lines sit above the baseline while descent and bottom sit below
     * it.
     */
    fun drawRange(canvas: Canvas, paint: Paint, bounds: RectF, x: Float, top: Int, y: Int, bottom: Int) {
        val ex = x + bounds.width()
        val fmi: Paint.FontMetricsInt = paint.getFontMetricsInt()
        // bounds
        canvas.drawRect(bounds, paint.apply { color = Color.LTGRAY })
        // top
        paint.color = Color.RED
        canvas.drawLine(x, (y + fmi.top).toFloat(), ex, (y + fmi.top).toFloat(), paint)
        // ascent
        paint.color = Color.CYAN
        canvas.drawLine(x, (y + fmi.ascent).toFloat(), ex, (y + fmi.ascent).toFloat(), paint)
        // baseline
        canvas.drawLine(x, y.toFloat(), ex, y.toFloat(), paint.apply { color = Color.GREEN })
        // descent
        paint.color = Color.BLUE
        canvas.drawLine(x, (y + fmi.descent).toFloat(), ex, (y + fmi.descent).toFloat(), paint)
        // bottom
        paint.color = Color.MAGENTA
        canvas.drawLine(x, (y + fmi.bottom).toFloat(), ex, (y + fmi.bottom).toFloat(), paint)
    }

}
