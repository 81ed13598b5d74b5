/*
 * A month calendar that highlights repeating dates through a CalendarRepeatPainter, which holds
 * the list of highlighted dates. Call initModelData first: it stores a RepeatModelData and sets
 * the visible date range. After that, changeSelectDate and changeRepeatModel edit the stored data
 * and rebuild the list from its getTime. Before initialisation, those two calls do nothing.
 */
package com.xh.response.month

import android.content.Context
import android.util.AttributeSet

import com.necer.calendar.MonthCalendar
import com.necer.enumeration.CheckModel
import com.necer.painter.CalendarPainter
import com.necer.utils.CalendarUtil
import com.xh.response.helper.CalendarRepeatHelper
import com.xh.response.helper.CalendarRepeatModel
import com.xh.response.painter.CalendarRepeatPainter

import java.util.ArrayList

import org.joda.time.LocalDate

class RepeatMonthCalendar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    MonthCalendar(context, attributeSet) {

    fun setRepeatBackground(id: Int) {
        (calendarPainter as? CalendarRepeatPainter)?.setRepeatBackground(id)
    }

    fun initModelData(repeatModelData: RepeatModelData) {
        // The check mode is set before the interval, so it is in force when the interval's initial
        // date is applied.
        setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED_INITIALIZE)
        // Must be stored before updateRepeatModelDataView runs, because that method reads
        // modelData.
        modelData = repeatModelData
        setDateInterval(
            CalendarUtil.toFormat(repeatModelData.startDate),
            CalendarUtil.toFormat(repeatModelData.endTime),
            CalendarUtil.toFormat(repeatModelData.curDate)
        )
        updateRepeatModelDataView()
    }

    private var modelData: RepeatModelData? = null

    fun getCurrentModelData(): RepeatModelData {
        // The default is created on every call and never stored, so edits to it are lost until
        // initModelData runs.
        return modelData ?: CalendarRepeatHelper.createRepeatModelData()
    }

    fun getRepeatList(): List<LocalDate> {
        // Gives an empty list when the painter is not a CalendarRepeatPainter.
        return (calendarPainter as? CalendarRepeatPainter)?.getRepeatList() ?: ArrayList()
    }

    fun setNewRepeatList(list: List<LocalDate>) {
        (calendarPainter as? CalendarRepeatPainter)?.setNewRepeatList(list)
    }

    override fun getCalendarPainter(): CalendarPainter {
        // Built once on first request, which makes the CalendarRepeatPainter casts in this class
        // succeed.
        if (mCalendarPainter == null) {
            mCalendarPainter = CalendarRepeatPainter(context, this)
        }
        return mCalendarPainter
    }

    fun changeSelectDate(date: LocalDate) {
        // An unchanged date returns early and skips rebuilding the list.
        if (modelData?.curDate == date) return
        modelData?.curDate = date
        updateRepeatModelDataView()
    }

    private fun updateRepeatModelDataView() {
        modelData?.let {
            setNewRepeatList(it.getTime())
            // Only TodayModel also moves the view to today; other models just refresh the
            // highlights.
            if (it.model == CalendarRepeatModel.TodayModel) {
                toToday()
            }
        }
    }

    fun changeRepeatModel(model: CalendarRepeatModel) {
        if (modelData?.model == model) return
        modelData?.model = model
        updateRepeatModelDataView()
    }

    data class RepeatModelData(
        var curDate: LocalDate,
        var startDate: LocalDate,
        var endTime: LocalDate,
        var model: CalendarRepeatModel = CalendarRepeatModel.Null
    ) {
        fun getTime(): List<LocalDate> {
            // curDate fills both of the first two arguments and endTime the third.
            return model.getTime(curDate, curDate, endTime)
        }
    }
}
