/*
 * Paints a wavy underline from a recorded position up to where this zero-width span is drawn. It
 * takes the last WavyLineMarkSpan found before its start and reads that mark's x, baseline y and
 * line top. Draw then either draws one stretch on the current line or walks line by line through
 * the TextView's layout. drawWavyLine turns each stretch into a stroked path of alternating
 * curves.
 */
package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.widget.TextView
import androidx.core.graphics.withSave
import com.daltezo.text.utils.SizeUtils
import kotlin.math.roundToInt

class WavyLineDrawSpan(
    private val targetView: TextView,
    private val wavyLineColor: Int
) : ReplacementSpan() {
    /**
     * Sets the depth of the downward curves: odd segments put their control point half of this
     * below the line.
     */
    private val mOffsetY = SizeUtils.dp2px(10f)
    private val mWavyWidth = SizeUtils.dp2px(8f)
    private val mWavyStrokeWidth = SizeUtils.dp2px(2f)
    private val mWavyPath = Path()

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return 0
    }

    /**
     * Returns the last element of the array rather than the mark with the greatest end, or null if
     * none lies in 0 to end.
     */
    private fun getWavyLineMarkSpan(text: Spanned, end: Int): WavyLineMarkSpan? {
        val wavyLineSpans =
        text.getSpans(0, end, WavyLineMarkSpan::class.java)
        var lastWavyLineSpan: WavyLineMarkSpan? = null
        if (wavyLineSpans.isNotEmpty()) {
            lastWavyLineSpan = wavyLineSpans[wavyLineSpans.size - 1]
        }
        return lastWavyLineSpan
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int,
        bottom: Int, paint: Paint
    ) {
        val wavyLineSpan =
            getWavyLineMarkSpan(text as Spanned, start) ?: kotlin.run {
                return
            }
        // A matching top means the mark and this span share a line, which the else branch handles
        // with one stretch from the mark's x to x.
        if (wavyLineSpan.top != top) {
            val layout = targetView.layout
            var wavyLineStartX = wavyLineSpan.x
            var wavyLineY = wavyLineSpan.y
            var wavyLineTop = wavyLineSpan.top
            var wavyLineStartLine = layout.getLineForVertical(wavyLineTop)
            // Earlier lines get a stretch to their right edge and the current line one ending at
            // x; if top is above the mark's top, the loop never runs and nothing is drawn.
            while (top >= wavyLineTop) {
                if (top == wavyLineTop) {
                    drawWavyLine(canvas, paint, wavyLineStartX, x, wavyLineY)
                } else {
                    val wavyLineRight = layout.getLineRight(wavyLineStartLine)
                    drawWavyLine(canvas, paint, wavyLineStartX, wavyLineRight, wavyLineY)
                }
                if (top <= wavyLineTop) {
                    break
                }
                // Each later line starts at the left edge and uses its own baseline.
                wavyLineStartLine++
                wavyLineTop = layout.getLineTop(wavyLineStartLine)
                wavyLineStartX = 0f
                wavyLineY = layout.getLineBaseline(wavyLineStartLine).toFloat()
            }
        } else {
            drawWavyLine(canvas, paint, wavyLineSpan.x, x, y.toFloat())
        }
    }

    /**
     * Draws a wavy line
     */
    private fun drawWavyLine(
        canvas: Canvas, paint: Paint, wavyLineStartX: Float, wavyLineEndX: Float,
        wavyLineY: Float
    ) {
        // Calculate how many wave segments are drawn
        val wavyLineNum = ((wavyLineEndX - wavyLineStartX) / mWavyWidth).roundToInt()
        canvas.withSave {
            // Draw wavy lines
            translate(wavyLineStartX, wavyLineY)
            // The path is a shared field, so it is cleared before each stretch, or earlier curves
            // would be drawn again.
            mWavyPath.reset()
            paint.color = wavyLineColor
            var tempX = 0f
            val lineOffsetY = paint.fontMetricsInt.bottom
            for (index in 0 until wavyLineNum) {
                mWavyPath.moveTo(tempX, lineOffsetY.toFloat())
                val endX = tempX + mWavyWidth
                // Even segments bend up toward the baseline (control y 0) and odd ones bend down
                // below the line, forming the wave; every endpoint sits fontMetricsInt.bottom
                // below the baseline.
                if (index and 1 == 0) {
                    mWavyPath.quadTo((tempX + endX) / 2, 0f, endX,
                        lineOffsetY.toFloat())
                } else {
                    mWavyPath.quadTo((tempX + endX) / 2, mOffsetY / 2 + lineOffsetY, endX,
                        lineOffsetY.toFloat())
                }
                tempX += mWavyWidth
            }
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = mWavyStrokeWidth
            drawPath(mWavyPath, paint)
        }
    }
}
