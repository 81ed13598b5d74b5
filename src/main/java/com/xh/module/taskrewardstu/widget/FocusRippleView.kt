/*
 * Shows elapsed time as a ring: a faint full circle, an opaque arc growing clockwise from the top,
 * and minutes:seconds in the centre. start() schedules a task that posts to the main handler every
 * 1000 ms. That runnable increments total, may notify the end listener, and invalidates, so onDraw
 * reads total on the same thread. The circle and arc share one Paint, so each draw step sets
 * stroke width and alpha before drawing. Call onDestroy to cancel the timer.
 */
package com.xh.module.taskrewardstu.widget

import android.app.ActivityManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.PowerManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.xh.module.taskrewardstu.R
import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType
import java.util.Timer
import java.util.TimerTask

class FocusRippleView(context: Context, attrs: AttributeSet?, defStyle: Int) : View(context, attrs, defStyle) {

    private var centerX = 0
    private var centerY = 0
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Elapsed seconds, changed only inside the runnable posted to the main handler.
     */
    private var total: Long = 0
    var timeEnd : IMaxTimeEndBack ?= null
    /**
     * Alpha from 0 to 255 for the background ring; 51 is 20% opacity.
     */
    private var max = 51
    private var min = 26
    private var defaultCircleWidth = resources.getDimension(R.dimen.dp_156)
    private var defaultStrokeWidth = resources.getDimension(R.dimen.dp_12)
    /**
     * Seconds for a full ring, two hours by default; the max_time attribute overrides it at
     * inflation.
     */
    private var maxTime: Long = 2 * 60 * 60L

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)


    init {
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        val array = context.obtainStyledAttributes(attrs, R.styleable.FocusRippleView)
        defaultCircleWidth = array.getDimension(R.styleable.FocusRippleView_default_circle_width, defaultCircleWidth)
        defaultStrokeWidth = array.getDimension(R.styleable.FocusRippleView_default_stroke_width, defaultStrokeWidth)
        maxTime = array.getInt(R.styleable.FocusRippleView_max_time, maxTime.toInt()).toLong()
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawPicture(canvas)
        drawProcess(canvas)
        drawTextPaint(canvas)
    }

    private fun drawPicture(canvas: Canvas) {
        // The centre is taken from the first drawn size while still zero, then kept.
        if (centerX == 0) {
            centerX = width / 2
            centerY = height / 2
        }
        // 绘制中心圆环
        drawCenter(canvas)
    }

    private fun drawCenter(canvas: Canvas) {
        paint.strokeWidth = defaultStrokeWidth
        paint.alpha = max
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), defaultCircleWidth,
                paint)
    }

    private fun drawProcess(canvas: Canvas) {
        paint.strokeWidth = defaultStrokeWidth
        paint.alpha = 255
        // Integer arithmetic on Long: with maxTime 7200 and total 1800, 360*1800/7200 gives 90
        // degrees, a quarter ring.
        var sweepAngle = 360 * total / maxTime
        if(sweepAngle<0){
            sweepAngle =0
        }
        // Start angle 270 is the top of the circle and a positive sweep runs clockwise; the bounds
        // use the background ring's radius.
        canvas.drawArc(RectF(width / 2 - defaultCircleWidth,
                centerY - defaultCircleWidth,
                width / 2 + defaultCircleWidth,
                centerY + defaultCircleWidth), 270f, sweepAngle.toFloat(), false, paint)
    }

    private fun drawTextPaint(canvas: Canvas) {
        val textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.color = Color.WHITE
        textPaint.style = Paint.Style.FILL
        textPaint.strokeWidth = 1f
        textPaint.textSize = resources.getDimension(R.dimen.sp_40)
        textPaint.typeface = FontProvider.getTypeface(FontType.SANS_MEDIUM)
        val fontMetrics = textPaint.fontMetrics
        val fontHeight = fontMetrics.bottom - fontMetrics.top
        // Puts the middle of the font box on centerY: top -40 and bottom 10 give fontHeight 50, so
        // offY is 25-10 = 15.
        val offY = fontHeight / 2 - fontMetrics.bottom
        val newTextBaseY = centerY + offY

        textPaint.textAlign = Paint.Align.CENTER
        // Clamped so the text stops at maxTime while the counter keeps running.
        val currentTime = if (total > maxTime) {
            maxTime
        } else {
            total
        }

        // 90 seconds gives "01:30"; 7200 gives "120:00" because %02d only pads and never
        // truncates.
        val timeString = String.format("%02d:%02d", currentTime / 60, currentTime % 60)
        canvas.drawText(timeString, centerX.toFloat(), newTextBaseY, textPaint)
    }

    fun setAlpha(max: Int, min: Int) {
        this.max = max
        this.min = min
    }

    fun setDefaultStrokeWidth(defaultStrokeWidth: Float) {
        this.defaultStrokeWidth = defaultStrokeWidth
    }

    fun setDefaultCircleWidth(defaultCircleWidth: Float) {
        this.defaultCircleWidth = defaultCircleWidth
    }

    fun setMaxTime(maxTime: Long) {
        this.maxTime = maxTime
    }

    val timer: Timer = Timer()

    /**
     * Call once: a TimerTask can be scheduled only once, and scheduling on a cancelled Timer
     * throws IllegalStateException.
     */
    fun start() {
        timer.scheduleAtFixedRate(task, 0, 1000)
    }

    private val task: TimerTask = object : TimerTask() {
        override fun run() {
            XhBaseApplication.mMainHandler.post {
                total += 1
                // The equality check fires the listener only on the tick where total reaches
                // maxTime.
                if (total == maxTime) {
                    val powerManager = XhBaseApplication.getXhBaseApplication().getSystemService(Context.POWER_SERVICE) as PowerManager
                    // showDialog is true only when this app's process is in the foreground and the
                    // screen is interactive.
                    timeEnd?.timeEnd(maxTime, isAppOnForeground() && powerManager.isInteractive)
                }
                invalidate()
            }
        }
    }

    fun onDestroy() {
        try {
            timer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface IMaxTimeEndBack{

        fun timeEnd(max: Long, showDialog: Boolean)

    }

    private fun isAppOnForeground(): Boolean {
        val activityManager = XhBaseApplication.getXhBaseApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = XhBaseApplication.getXhBaseApplication().packageName
        // A null process list counts as not in the foreground.
        val appProcesses = activityManager.runningAppProcesses
                ?: return false
        for (appProcess in appProcesses) {
            // Only the process named after the package is checked, and it must report
            // IMPORTANCE_FOREGROUND.
            if (TextUtils.equals(appProcess.processName, packageName)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true
                }
            }
        }
        return false
    }
}
