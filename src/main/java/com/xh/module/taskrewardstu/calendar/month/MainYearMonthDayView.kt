/*
 * Draws one month as a fixed grid of day numbers. setData stores the month and its date list and
 * triggers a redraw, and onSizeChanged computes the text baseline shared by all cells. onDraw then
 * derives the column width from the view width and walks the list row by row. Only days inside the
 * stored month are drawn, with a filled circle behind today and a short bar under lunar day 1.
 * Height comes from the row count alone, not from the parent's height spec.
 */
package com.xh.module.taskrewardstu.calendar.month

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.xh.module.taskrewardstu.R
import com.xh.response.calendar.DayDate
import com.xh.response.calendar.MonthDate
import com.xh.response.ext.isEqualMonth
import com.xh.response.ext.isEqualNow
import com.xh.response.libcommon.extension.dp2px

class MainYearMonthDayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val TAG = "MainYearMonthDayView"

    private val dayTextPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            textSize = 14f.dp2px().toFloat()
        }
    }

    private val lunarPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#3091F2")
        }
    }

    private val lunarLineHeight = 2f.dp2px()

    private val testPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            strokeWidth = 1F
            style = Paint.Style.STROKE
            color = Color.BLUE
        }
    }

    private val curDayColor = ContextCompat.getColor(
        context, R.color.taskrewardstu_000000_80
    )
    private val otherMonthDayColor = ContextCompat.getColor(
        context, R.color.taskrewardstu_000000_20
    )

    /**
     * When non-empty, this list needs at least mLineCount × 7 = 42 entries, because
     * onDrawMonthView reads it by index without bounds checks.
     */
    var mItems: List<DayDate> = ArrayList()

    private var monthDate: MonthDate? = null

    fun setData(monthDate: MonthDate) {
        this.monthDate = monthDate
        mItems = monthDate.dates
        invalidate()
    }

    private var mItemWidth = 0
    private val mItemHeight = 32f.dp2px()
    private val itemPadding = 0f.dp2px()

    private val lunarLineWidth = 16f.dp2px()
    private val todayRadius = 12f.dp2px()

    //总行数
    private var mLineCount = 6

    //高度
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, 6 rows × 32dp plus 5 gaps × 0dp gives 192dp; heightMeasureSpec is not
        // consulted.
        var height = mItemHeight * mLineCount + itemPadding * (mLineCount - 1)
        Log.i(TAG, "onMeasure $height")
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            , height
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.i(TAG, "onSizeChanged $h")
        measureTextBase()
    }

    private var mTextBaseLine = 0f

    private fun measureTextBase() {
        val fontMetrics = dayTextPaint.fontMetrics
        // Baseline offset within a cell, shared by all cells, which roughly centres the digits
        // vertically; it is only recomputed on size changes, so onDraw depends on onSizeChanged
        // having run first.
        mTextBaseLine =
            mItemHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Integer division: a 360px content width gives 51px columns and leaves 3px unused.
        // Recomputed on every draw so width changes take effect.
        mItemWidth = (width - paddingLeft - paddingRight) / 7
        onDrawMonthView(canvas)
    }

    //是否是本月
    fun isCurrentMonth(dayDate: DayDate): Boolean {
        // Returns false until setData has supplied a month, so no day gets drawn before then.
        monthDate?.month?.let {
            return it.isEqualMonth(dayDate.localDate)
        }
        return false
    }

    private fun onDrawMonthView(canvas: Canvas) {
        if (mItems.isEmpty()) return
        var index = 0
        // Row-major walk: the cell at row i, column j uses entry i × 7 + j.
        for (i in 0 until mLineCount) {
            for (j in 0 until 7) {
                draw(canvas, mItems[index], i, j)
                index++
            }
        }
    }

    fun draw(canvas: Canvas, dayDate: DayDate, row: Int, column: Int) {
        onDrawText(
            canvas, dayDate, column * mItemWidth,
            row * mItemHeight + row * itemPadding
        )
    }

    //绘制内部字
    fun onDrawText(canvas: Canvas, dayDate: DayDate, x: Int, y: Int) {
        val content = dayDate.localDate.dayOfMonth.toString()
        val localX: Int = x
        val localY: Float = y + mTextBaseLine
        val centerX = localX + mItemWidth / 2

        // Days outside the stored month skip all drawing, leaving their cells blank.
        if (isCurrentMonth(dayDate)) { //本月
            dayTextPaint.color = curDayColor
            // The circle is drawn before the text so the white digit sits on top of it.
            if (dayDate.localDate.isEqualNow()) {
                dayTextPaint.color = Color.parseColor("#ffffff")
                canvas.drawCircle(
                    (x + mItemWidth / 2).toFloat(), (y + mItemHeight / 2).toFloat(),
                    todayRadius.toFloat(), lunarPaint
                )
            }
            canvas.drawText(content, centerX.toFloat(), localY, dayTextPaint)

            if (dayDate.lunar.lunarDay == 1) {
                // For lunar day 1, a 16dp × 2dp bar is centred under the digit, ending at the
                // cell's bottom edge.
                val top = y + mItemHeight.toFloat() - lunarLineHeight
                // With a 48px column and a 16px bar, left = x + 16 and right = x + 32.
                val left = x + (mItemWidth - lunarLineWidth) / 2f
                val right = left + lunarLineWidth
                val bottom = top + lunarLineHeight
                canvas.drawRect(left, top, right, bottom, lunarPaint)
            }

        }
    }
}
