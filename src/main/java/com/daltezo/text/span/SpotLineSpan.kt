/*
 * Replaces its text range with a fixed-width box that draws its own string one character at a
 * time, with a dot centred under each character. getSize reserves the width, and draw paints
 * inside a clip of that box, so content wider than the box is cut off.
 */
package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.core.graphics.withSave
import com.daltezo.text.PowerTextCore
import com.daltezo.text.utils.SizeUtils
import com.daltezo.text.utils.TextSpanUtils

class SpotLineSpan(
    private val mContent: String,
    private val mWidth: Float,
    private val mTextColor: Int
) : ReplacementSpan() {
    private var mBounds = RectF()
    private val mSpotRadius: Float

    init {
        mSpotRadius = SizeUtils.dp2px(2f)
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // The width is truncated to whole pixels: 40.7 reserves 40, while draw still clips to the
        // full 40.7.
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
            if (!mContent.isNullOrEmpty()) {
                for (index in mContent.indices) {
                    val charWidth = paint.measureText(mContent, index, index + 1)
                    drawText(mContent, index, index + 1, 0f, y.toFloat(), paint)
                    // The dot sits fontMetricsInt.bottom below the baseline y, and the translate
                    // after it moves the origin past the character just drawn.
                    drawCircle(charWidth / 2, paint.fontMetricsInt.bottom + y.toFloat(), mSpotRadius, paint)
                    translate(charWidth, 0f)
                }
            }
        }
    }

}
