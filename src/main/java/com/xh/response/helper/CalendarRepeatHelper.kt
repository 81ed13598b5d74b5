/*
 * Supplies defaults and helpers for RepeatMonthCalendar. It builds a RepeatModelData whose range
 * runs from today to one year later, lists a fixed set of CalendarRepeatModel options, and formats
 * or classifies dates by Joda's ISO day-of-week numbers, where 1 is Monday and 7 is Sunday.
 */
package com.xh.response.helper

import com.xh.response.month.RepeatMonthCalendar
import org.joda.time.LocalDate

object CalendarRepeatHelper {
    /**
     * Only curDate comes from the caller; the start is today whatever curDate is.
     */
    fun createRepeatModelData(curDate : LocalDate = LocalDate.now()) : RepeatMonthCalendar.RepeatModelData{
         val startDate = LocalDate.now()
         val endDate = startDate.plusYears(1)

          return RepeatMonthCalendar.RepeatModelData(curDate, startDate,endDate)
    }

    /**
     * A call with no arguments resolves to this overload rather than the defaulted one above.
     */
    fun createRepeatModelData() : RepeatMonthCalendar.RepeatModelData{
         val curDate = LocalDate.now()
         val startDate = LocalDate.now()
         val endDate = startDate.plusYears(1)

          return RepeatMonthCalendar.RepeatModelData(curDate, startDate,endDate)
    }

    fun getAllModel() : List<CalendarRepeatModel> {
        return arrayListOf(CalendarRepeatModel.JustOne,CalendarRepeatModel.TodayModel,CalendarRepeatModel.Weekend,
            CalendarRepeatModel.Weekdays,CalendarRepeatModel.EveryDay, CalendarRepeatModel.EveryWeek, CalendarRepeatModel.EveryMonth)
    }

    fun isWeekEnd(date: LocalDate): Boolean {
        return when(date.dayOfWeek){
            // 6 and 7 are Saturday and Sunday in Joda numbering.
            6, 7->true
            else -> false
        }
    }

    fun logTime(date: LocalDate, withWeek:Boolean = false): String {
        val weekMsg = if (withWeek){
            getWeekText(date)
        }else{
            ""
        }
        // With withWeek false the pattern becomes "yyyy-MM-dd ", so the result ends in a space.
        return date.toString("yyyy-MM-dd $weekMsg")
    }

    fun getWeekText(date:LocalDate):String{
        return when(date.dayOfWeek){
            1->"星期一"
            2->"星期二"
            3->"星期三"
            4->"星期四"
            5->"星期五"
            // Day 6 falls to the else branch.
            7->"星期日"
            else ->"星期六"
        }
    }
}
