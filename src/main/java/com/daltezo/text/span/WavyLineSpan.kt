/*
 * Replaces its text range with a fixed-width box that draws its string in one piece with a wavy
 * underline beneath it. The number of wave segments is fixed at construction from the width. Draw
 * rebuilds the path each time inside a clip of the box, so the underline never spills past it.
 */
package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.core.graphics.withSave
import com.daltezo.text.PowerTextCore
import com.daltezo.text.utils.SizeUtils
import com.daltezo.text.utils.TextSpanUtils
import kotlin.math.roundToInt

class WavyLineSpan(
    private val mContent: String,
    private val mWidth: Float,
    private val mTextColor: Int
) : ReplacementSpan() {
    private var mBounds = RectF()
    private val mOffsetY: Float
    private val mWavyWidth: Float
    private val mWavyStrokeWidth: Float
    private val mWavyPath: Path
    /**
     * Holds the number of segments per underline, computed once: a 60 px width with 16 px waves
     * gives 3.75, rounded to 4 segments spanning 64 px, and the clip removes the last 4 px.
     */
    private val mWavyNum: Int

    init {
        mOffsetY = SizeUtils.dp2px(10f)
        mWavyWidth = SizeUtils.dp2px(8f)
        mWavyStrokeWidth = SizeUtils.dp2px(2f)
        mWavyPath = Path()
        mWavyNum = (mWidth / mWavyWidth).roundToInt()
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Truncated to whole pixels, so a fractional width reserves slightly less room than draw
        // clips to.
        return mWidth.toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int,
                      x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        mBounds.set(x, top.toFloat(), x + mWidth, bottom.toFloat())
        if (PowerTextCore.IS_DEBUG_DRAW) {
            TextSpanUtils.drawRange(canvas, paint, mBounds, x, top, y, bottom)
        }
        paint.color = mTextColor
        canvas.withSave {
            clipRect(mBounds)
            translate(x, 0f)
            // Empty content draws neither text nor underline, though the width is still reserved.
            if (!mContent.isNullOrEmpty()) {
                drawText(mContent, 0f, y.toFloat(), paint)
                mWavyPath.reset()
                var tempX = 0f
                // The canvas is translated only in x, so y values here are absolute and the line
                // sits fontMetricsInt.bottom below the baseline y.
                val lineOffsetY = paint.fontMetricsInt.bottom + y.toFloat()
                for (index in 0 until mWavyNum) {
                    mWavyPath.moveTo(tempX, lineOffsetY)
                    val endX = tempX + mWavyWidth
                    // Even segments bend up toward the baseline y and odd ones bend below the line
                    // toward half of mOffsetY, alternating into a wave.
                    if (index and 1 == 0) {
                        mWavyPath.quadTo((tempX + endX) / 2, y.toFloat(), endX, lineOffsetY)
                    } else {
                        mWavyPath.quadTo((tempX + endX) / 2, lineOffsetY + mOffsetY / 2, endX, lineOffsetY)
                    }
                    tempX += mWavyWidth
                }
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = mWavyStrokeWidth
                drawPath(mWavyPath, paint)
            }
        }
    }

}
