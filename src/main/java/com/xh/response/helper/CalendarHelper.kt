/*
 * Builds nested calendar data. A date range becomes a list of YearDate, and each YearDate holds
 * twelve MonthDate values stepped from its start date. Each MonthDate holds one DayDate for every
 * date in the grid that CalendarUtil returns, and each DayDate pairs the date with its LunarUtil
 * lunar value. weekType and isAllMonthSixLine pass unchanged down to
 * CalendarUtil.getMonthCalendar.
 */
package com.xh.response.helper

import com.necer.utils.CalendarUtil
import com.necer.utils.LunarUtil
import com.xh.response.calendar.DayDate
import com.xh.response.calendar.MonthDate
import com.xh.response.calendar.YearDate
import org.joda.time.LocalDate

object CalendarHelper {
    fun getYear(
        from: LocalDate,
        end: LocalDate,
        weekType: Int,
        isAllMonthSixLine: Boolean
    ): List<YearDate> {
        // The do-while always adds at least one YearDate, even when from is after end. Each step
        // advances from the start date itself, so a start of 2020-03-15 yields years starting
        // 2020-03-15, 2021-03-15, and so on.
        var year = from
        val years = mutableListOf<YearDate>()
        do {
            years.add(getYear(year, weekType, isAllMonthSixLine))
            year = year.plusYears(1)
        } while (!year.isAfter(end))
        return years
    }

    /**
     * Always anchors on January 1 of the given year, whereas the LocalDate overload keeps whatever
     * day it is given.
     */
    fun getYear(year: Int, weekType: Int, isAllMonthSixLine: Boolean): YearDate {
        return getYear(LocalDate(year, 1, 1), weekType, isAllMonthSixLine)
    }

    fun getYear(year: LocalDate, weekType: Int, isAllMonthSixLine: Boolean): YearDate {
        val months = mutableListOf<MonthDate>()
        for (i in 0 until 12) {
            // Months are offsets from the start date itself. A start of 2020-03-15 yields months
            // from 2020-03-15 through 2021-02-15, not calendar-year months.
            val localDate = year.plusMonths(i)
            months.add(getMonthCalendar(localDate, weekType, isAllMonthSixLine))
        }
        return YearDate(year, months)
    }

    fun getMonthCalendar(
        month: LocalDate,
        weekType: Int,
        isAllMonthSixLine: Boolean
    ): MonthDate {
        val calendar = CalendarUtil.getMonthCalendar(month, weekType, isAllMonthSixLine)
        // Presized to the grid length, and days keep the order CalendarUtil returns them in.
        val days = ArrayList<DayDate>(calendar.size)
        for (localDate in calendar) {
            days.add(getDayDate(localDate))
        }
        return MonthDate(month, days)
    }


    fun getDayDate(localDate: LocalDate): DayDate {
        val lunar = LunarUtil.getLunar(localDate.year, localDate.monthOfYear, localDate.dayOfMonth)
        return DayDate(localDate, lunar)
    }

}
