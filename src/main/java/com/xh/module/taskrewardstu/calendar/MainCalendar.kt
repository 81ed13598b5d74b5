/*
 * Calendar view that starts at the center date of an interval from CalendarHelper. It passes
 * selected dates and week/month state changes to optional callbacks and folds into week view after
 * a tapped date. A down touch inside the visible calendar keeps the parent from intercepting the
 * gesture.
 */
package com.xh.module.taskrewardstu.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.necer.enumeration.CalendarState
import com.necer.enumeration.CheckModel
import com.necer.enumeration.DateChangeBehavior
import com.necer.calendar.Miui9Calendar
import com.necer.painter.CalendarBackground
import com.necer.painter.XHPainter
import com.xh.module.taskrewardstu.helper.CalendarHelper
import org.joda.time.LocalDate

class MainCalendar(context: Context, attrs: AttributeSet?) : Miui9Calendar(context, attrs) {
    var onDateChangedListener: ((LocalDate) -> Unit)? = null
    var onStateChangedListener: ((CalendarModel) -> Unit)? = null

    fun initView(block: ((LocalDate,LocalDate,LocalDate) -> Unit)? = null) {
        val (datesStart, datesCenter, datesEnd) = updateDateInterval()

        setWeekHoldEnable(true)

        setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED)
        // Page swipes are ignored. Other date changes reach onDateChangedListener, and only a
        // click also collapses the calendar to week view.
        setOnCalendarChangedListener { _, _, _, localDate, dateChangeBehavior ->
            if (dateChangeBehavior != DateChangeBehavior.PAGE) {
                localDate?.run {
                    onDateChangedListener?.invoke(this)
                    if (dateChangeBehavior == DateChangeBehavior.CLICK) {
                        toWeek()
                    }
                }
            }
        }
        // Every state other than WEEK, including a stretched month, maps to MONTH.
        setOnCalendarStateChangedListener { calendarState: CalendarState ->
            onStateChangedListener?.invoke(if (calendarState == CalendarState.WEEK) CalendarModel.WEEK else CalendarModel.MONTH)
        }

        // The jump is posted, so it runs on a later message-loop turn, after block has already
        // run.
        post {
            jumpDate(datesCenter)
        }
        block?.invoke(datesStart,datesCenter,datesEnd)
    }

    private fun updateDateInterval(select: LocalDate? = null): Triple<LocalDate, LocalDate, LocalDate> {
        val (datesStart, datesCenter, datesEnd) = CalendarHelper.getMainDateInterval()
        CalendarHelper.toDateIntervalText(datesStart)
        CalendarHelper.toDateIntervalText(datesEnd)
        if (select != null) {
            // The initial date is select when one is given, otherwise the interval's center.
            setInitializeDate(CalendarHelper.toDateIntervalText(select))
        } else {
            setInitializeDate(CalendarHelper.toDateIntervalText(datesCenter))
        }
        return Triple(datesStart, datesCenter, datesEnd)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // ev.y is relative to this view, so a down touch within the current calendar height
            // claims the gesture. For example, in week state with weekHeight 150, y = 100 claims
            // it, while y = 400 leaves the parent free to intercept.
            if (getCalendarHeight() >= ev.y) {
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun getCalendarHeight() = when (calendarState) {
        CalendarState.WEEK -> weekHeight
        CalendarState.MONTH -> monthHeight
        else -> stretchMonthHeight
    }

    override fun initCalendarPainter() {
        setCalendarPainter(XHPainter(context, this))
    }

    override fun setWeekCalendarBackground(calendarBackground: CalendarBackground) {}
}
