/*
 * Draws an optional bitmap stretched into its bounds and reports a fixed intrinsic size, so the
 * drawable can hold its place before any bitmap is set. The size comes from the bitmap or from an
 * explicit width and height, and setting it also resets the bounds to start at the origin.
 * Assigning a different bitmap, or changing alpha or the color filter, asks the host View to
 * redraw when that View is the callback.
 */
package com.daltezo.text.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View

class AsyncBitmapDrawable : Drawable {
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or
            Paint.FILTER_BITMAP_FLAG or
            Paint.DITHER_FLAG)

    /**
     * Assigning the same instance does nothing. A new non-null bitmap replaces the stored size and
     * bounds with its own, while null keeps the previous size and bounds.
     */
    var bitmap: Bitmap? = null
        set(bmp) {
            if (field != bmp) {
                field = bmp
                if (bmp != null) {
                    setBitmapDimens(bmp.width, bmp.height)
                }
                invalidateBounds()
            }
        }

    private var mBitmapWidth = -1
    private var mBitmapHeight = -1
    var src: String?

    constructor(src: String, bitmap: Bitmap?) {
        this.src = src
        this.bitmap = bitmap
        bitmap?.let { setBitmapDimens(it.width, it.height) }
    }

    constructor(src: String, width: Int = -1, height: Int = -1) {
        this.src = src
        setBitmapDimens(width, height)
    }

    override fun draw(canvas: Canvas) {
        bitmap?.let {
            canvas.drawBitmap(it, null, bounds, mPaint)
            return
        }
    }

    override fun setAlpha(alpha: Int) {
        if (alpha != mPaint.alpha) {
            mPaint.alpha = alpha
            invalidateBounds()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
        invalidateBounds()
    }

    /**
     * Reports opaque only when a bitmap is set, it has no alpha channel and the paint alpha is
     * full; with no bitmap it reports translucent.
     */
    override fun getOpacity(): Int {
        val opaque = bitmap?.let {
            !it.hasAlpha() && mPaint.alpha >= 255
        } == true
        return if (opaque) {
            PixelFormat.OPAQUE
        } else {
            PixelFormat.TRANSLUCENT
        }
    }

    fun setBitmapDimens(bitmapWidth: Int, bitmapHeight: Int) {
        mBitmapWidth = bitmapWidth
        mBitmapHeight = bitmapHeight
        this.setBounds(0, 0, bitmapWidth, bitmapHeight)
    }

    override fun getIntrinsicWidth(): Int {
        return mBitmapWidth
    }

    override fun getIntrinsicHeight(): Int {
        return mBitmapHeight
    }

    private fun invalidateBounds() {
        (callback as? View)?.invalidate()
    }
}
