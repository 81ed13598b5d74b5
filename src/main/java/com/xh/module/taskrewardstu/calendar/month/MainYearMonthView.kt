/*
 * Inflates a layout holding a month label and a day grid into this LinearLayout. setMonth writes
 * the month number plus "月" into the label and passes the same MonthDate to the grid, which
 * redraws.
 */
package com.xh.module.taskrewardstu.calendar.month

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.response.calendar.MonthDate

class MainYearMonthView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val month by lazy { findViewById<TextView>(R.id.tv_month) }

    private val monthDayView by lazy { findViewById<MainYearMonthDayView>(R.id.mymd) }


    /**
     * Must run before setMonth, since the lazy lookups search the inflated children.
     */
    init {
        View.inflate(context, R.layout.taskrewardstu_view_year_month_main, this)
    }

    fun setMonth(monthDate: MonthDate) {
        month.text = monthDate.month.monthOfYear.toString() + "月"
        monthDayView.setData(monthDate)
    }
}
