/*
 * Draws a row of dots under characters that this zero-width replacement span does not itself
 * cover. At draw time it looks at the SpotLineMarkSpan objects lying before its own start and
 * picks the one whose end is furthest along. It then puts a dot under every character from that
 * mark's end up to its own start. The target TextView's layout is used to follow line breaks.
 */
package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.widget.TextView
import androidx.core.graphics.withSave
import com.daltezo.text.utils.SizeUtils

class SpotLineDrawSpan(
    private val targetView: TextView,
    private val spotLineColor: Int
) : ReplacementSpan() {
    private val mSpotRadius = SizeUtils.dp2px(2f)

    /**
     * Takes no horizontal room, so placing this span shifts no text; it only paints.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return 0
    }

    /**
     * Returns null when no mark lies in 0 to end. Otherwise the last array element is kept unless
     * another has a strictly greater end, and among equal greater ends the earliest in the array
     * wins.
     */
    private fun getSpotLineMarkSpan(text: Spanned, end: Int): SpotLineMarkSpan? {
        val spotLineSpans = text.getSpans(0, end, SpotLineMarkSpan::class.java)
        if (spotLineSpans.isEmpty()) {
            return null
        }
        var lastSpotLineSpan = spotLineSpans[spotLineSpans.size - 1]
        var lastEnd = lastSpotLineSpan.end
        spotLineSpans.forEach {
            if (it.end > lastEnd) {
                lastEnd = it.end
                lastSpotLineSpan = it
            }
        }
        return lastSpotLineSpan
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The text must be Spanned, or the cast throws.
        val spotLineMarkSpan = getSpotLineMarkSpan(text as Spanned, start)
                ?: kotlin.run {
                    return
                }
        // Dots are drawn only when there is a gap: a mark ending at 3 with this span at 6 dots
        // characters 3, 4 and 5, while a mark reaching start or beyond draws nothing.
        if (spotLineMarkSpan.end < start) {
            paint.color = spotLineColor
            val layout = targetView.layout
            // Drawing begins at the mark's end in the TextView's layout coordinates, not at x.
            var currLineNum = layout.getLineForOffset(spotLineMarkSpan.end)
            var startX = layout.getPrimaryHorizontal(spotLineMarkSpan.end)
            var startY = layout.getLineBaseline(currLineNum)
            for (index in spotLineMarkSpan.end until start) {
                val charWidth = paint.measureText(text, index, index + 1)
                canvas.withSave {
                    translate(startX, startY.toFloat())
                    // Each dot is centred under its character and sits fontMetricsInt.bottom below
                    // the baseline.
                    drawCircle(charWidth / 2, paint.fontMetricsInt.bottom.toFloat(), mSpotRadius, paint)
                }
                // When the next character begins a new line, the pen moves to the left edge and
                // that line's baseline; otherwise it steps right by the measured width.
                val endLineNum = layout.getLineForOffset(index + 1)
                if (currLineNum != endLineNum) {
                    currLineNum = endLineNum
                    startY = layout.getLineBaseline(currLineNum)
                    startX = 0f
                } else {
                    startX += charWidth
                }
            }
        }
    }
}
