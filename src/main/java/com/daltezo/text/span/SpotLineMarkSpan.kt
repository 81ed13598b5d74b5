package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Zero-width span at the start of a spotline's text. It keeps its end offset in the text, taken
 * when it is measured or drawn, for the SpotLineDrawSpan that closes the range.
 */
class SpotLineMarkSpan : ReplacementSpan() {
    var end: Int = 0
        private set

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        this.end = end
        return 0
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        this.end = end
    }
}
