/*
 * Draws an analog clock: a dial drawable stretched over the whole square view, then hour, minute
 * and second hand drawables rotated about the view's center by the current Calendar time. The
 * drawables, offsets, redraw interval and mirroring switch come from XML attributes read once in
 * init. When handleFull is set, each hand gets a mirrored copy that is drawn once its angle passes
 * 180 degrees. Each draw outside edit mode schedules the next one after invalidateTime ms, then
 * runs callback.
 */
package com.xh.module.taskrewardstu.widget.clock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.xh.module.taskrewardstu.R
import java.util.Calendar

class WatchBoardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var watchBoard: Drawable? = null
    private var hourPointer: Drawable? = null
    private var hourPointerFlip: Drawable? = null
    /**
     * A fraction of a hand's intrinsic height that shifts it along its axis (see
     * calculationPointerBound). The non-zero defaults below survive only when attrs is null,
     * because initAttrs falls back to 0.
     */
    private var hourPointerOffsetRate = 0f
    private var minutePointer: Drawable? = null
    private var minutePointerFlip: Drawable? = null
    private var minutePointerOffsetRate = 0.10619469f
    private var secondPointer: Drawable? = null
    private var secondPointerFlip: Drawable? = null
    private var secondPointerOffsetRate = 0.13636364f
    var callback: (() -> Unit)? = null
    /**
     * Delay in milliseconds between self-scheduled redraws.
     */
    private var invalidateTime = 500L
    /**
     * When false, the flip fields stay null and the original hands are drawn at every angle.
     */
    private var handleFull = false

    /**
     * initAttrs must run first, because fill() reads handleFull and the hand drawables that
     * initAttrs sets.
     */
    init {
        initAttrs(attrs)
        fill()
    }

    private fun initAttrs(attrs: AttributeSet?) {
        attrs ?: return
        context.obtainStyledAttributes(attrs, R.styleable.WatchBoardView).apply {
            watchBoard = getDrawable(R.styleable.WatchBoardView_watchBoard)
            hourPointer = getDrawable(R.styleable.WatchBoardView_hourPointer)
            hourPointerOffsetRate = getFloat(R.styleable.WatchBoardView_hourPointerOffsetRate, 0f)
            minutePointer = getDrawable(R.styleable.WatchBoardView_minutePointer)
            minutePointerOffsetRate =
                getFloat(R.styleable.WatchBoardView_minutePointerOffsetRate, 0f)
            secondPointer = getDrawable(R.styleable.WatchBoardView_secondPointer)
            secondPointerOffsetRate =
                getFloat(R.styleable.WatchBoardView_secondPointerOffsetRate, 0f)
            invalidateTime =
                getInteger(R.styleable.WatchBoardView_invalidateTime, 500).toLong()
            handleFull = getBoolean(R.styleable.WatchBoardView_handleFull, false)
        }.recycle()
    }

    private fun fill() {
        if (!handleFull) return
        hourPointerFlip = fill(hourPointer)
        minutePointerFlip = fill(minutePointer)
        secondPointerFlip = fill(secondPointer)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)

        // Measuring throws unless both dimensions are EXACTLY.
        if (widthMode == View.MeasureSpec.AT_MOST || widthMode == View.MeasureSpec.UNSPECIFIED
            || heightMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.UNSPECIFIED
        ) {
            throw RuntimeException("必须要给一个明确值")
        }
        // The view is square, using the larger size: width 200 and height 300 measure as 300 x
        // 300.
        var size = if (widthMode == View.MeasureSpec.EXACTLY) widthSize else 0
        if (heightMode == View.MeasureSpec.EXACTLY) {
            size = if (size != 0) size.coerceAtLeast(heightSize) else heightSize
        }
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The dial fills the whole view, while hand bounds are set again on every draw.
        watchBoard?.setBounds(0, 0, w, h)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawWatchBoard(canvas)
        canvas.save()
        // Moves the origin to the center so the hands rotate around it. restore() then returns the
        // canvas to its earlier state.
        canvas.translate(width / 2f, height / 2f)
        drawPointer(canvas)
        canvas.restore()
        if (isInEditMode) return
        //刷新View
        postInvalidateDelayed(invalidateTime)
        callback?.invoke()
    }

    private fun drawWatchBoard(canvas: Canvas) {
        watchBoard?.draw(canvas)
    }

    private fun drawPointer(canvas: Canvas) {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)
        // Angles grow clockwise in whole steps, and the hour hand also advances with the minutes.
        // At 15:30, minuteDegree is 180 and hourDegree is 3 * 30 + 180 / 12 = 105.
        val minuteDegree = minute * 360f / 60
        val hourDegree = (hour % 12) * 360f / 12 + minuteDegree / 12
        drawHourPointer(canvas, hourDegree)
        drawMinutePointer(canvas, minuteDegree)
        drawSecondPointer(canvas, second * 360f / 60)
    }

    private fun drawHourPointer(canvas: Canvas, degrees: Float) {
        drawFillPointer(canvas, degrees, hourPointerOffsetRate, hourPointer, hourPointerFlip)
    }

    private fun drawMinutePointer(canvas: Canvas, degrees: Float) {
        drawFillPointer(canvas, degrees, minutePointerOffsetRate, minutePointer, minutePointerFlip)
    }

    private fun drawSecondPointer(canvas: Canvas, degrees: Float) {
        drawFillPointer(canvas, degrees, secondPointerOffsetRate, secondPointer, secondPointerFlip)
    }

    // Uses the mirrored pointer on the left half of the dial when one is available
    private fun drawFillPointer(
        canvas: Canvas,
        degrees: Float,
        offsetRate: Float,
        pointer: Drawable?,
        pointerFlip: Drawable?
    ) {
        // Angles from 0 to 180 inclusive use the original hand, and later angles use the mirror if
        // one exists. At 45 seconds the angle is 270, so secondPointerFlip is drawn. A null hand
        // skips drawing.
        val drawable = when {
            degrees in 0.0..180.0 -> pointer
            pointerFlip == null -> pointer
            else -> pointerFlip
        } ?: return
        // Bounds are reset on every draw because fill() changed them. save/restore keeps this
        // rotation from affecting the next hand.
        canvas.save()
        calculationPointerBound(drawable, offsetRate)
        canvas.rotate(degrees)
        drawable.draw(canvas)
        canvas.restore()
    }

    private fun calculationPointerBound(
        pointer: Drawable, offsetRate: Float,
        w: Int = pointer.intrinsicWidth,
        h: Int = pointer.intrinsicHeight
    ) {
        // Bounds are centered horizontally on the origin, with the top placed relative to the
        // view's top edge. With h = 100, offsetRate 0.1 and view height 400, offset is 10 - 200 =
        // -190, so the bounds run from -190 to -90.
        val offset = (offsetRate * h).toInt() - height / 2
        pointer.setBounds(-w / 2, offset, w / 2, h + offset)
    }

    // Returns a horizontally mirrored bitmap copy of the drawable
    private fun fill(drawable: Drawable?): Drawable? {
        drawable ?: return null
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Scaling by -1 about the bitmap's center mirrors the image left to right. The source
        // drawable's bounds are overwritten here.
        canvas.scale(-1f, 1f, bitmap.width / 2f, bitmap.height / 2f)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(canvas)
        return BitmapDrawable(resources, bitmap).apply { setTargetDensity(canvas.density) }
    }
}
