/*
 * Blinks a vertical caret line by toggling its visibility every 400 ms of uptime. setStatus starts
 * the timer. Each scheduled run advances the switch time, reschedules itself through the Drawable
 * callback while enabled, and invalidates the host View so draw shows or hides the line.
 */
package com.daltezo.text.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View

import com.daltezo.text.utils.SizeUtils

class CursorDrawable(color: Int) : Drawable() {
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    private val mStrokeWidth: Float
    private var mNextSwitchTime: Long = 0
    private var mSwitch = true
    private var mEnabled = false
    private var mIsLongShow = false

    fun setLongShow(longShow: Boolean) {
        mIsLongShow = longShow
    }

    fun setStatus(enabled: Boolean) {
        mEnabled = enabled
        mNextSwitchTime = SystemClock.uptimeMillis() + TIME_INTERVAL
        scheduleDrawable()
    }


    private val scheduleRunnable = Runnable {
        scheduleDrawable()
        when (val callback = callback) {
            is View -> {
                callback.invalidate()
            }
        }
    }


    /**
     * Once uptime passes the switch time, visibility flips, or is forced on if a long show was
     * requested, and the deadline moves on by one interval. For example, setStatus at 1000 sets
     * the next switch to 1400, and a run at 1405 flips visibility and sets 1800. Rescheduling
     * stops when disabled or when no callback is attached.
     */
    private fun scheduleDrawable() {
        if (SystemClock.uptimeMillis() > mNextSwitchTime) {
            mSwitch = mIsLongShow || !mSwitch
            mIsLongShow = false
            mNextSwitchTime += TIME_INTERVAL
        }
        if (mEnabled && callback != null) {
            scheduleSelf(scheduleRunnable, mNextSwitchTime)
        }
    }

    val strokeWidthOffset: Float
        get() = mStrokeWidth / 2

    override fun draw(canvas: Canvas) {
        if (mSwitch) {
            canvas.drawLine(0f, 0f, 0f, 200f, mPaint)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    companion object {
        private const val TIME_INTERVAL = 400
    }

    init {
        mStrokeWidth = SizeUtils.dp2px(2f)
        mPaint.strokeWidth = mStrokeWidth
        mPaint.color = color
    }
}
