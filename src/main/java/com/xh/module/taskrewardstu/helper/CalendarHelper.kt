/*
 * Formats LocalDate values as text and gives the calendar's fixed start, the current day and an
 * end date, plus an inclusive range check.
 */
package com.xh.module.taskrewardstu.helper

import org.joda.time.LocalDate

object CalendarHelper {

    /**
     * 获取指定时间格式字符串
     */
    fun toDateIntervalText(date: LocalDate): String {
        return date.toString("yyyy-MM-dd")
    }

    /**
     * 时间转成中文格式
     */
    fun toMainText(date: LocalDate): String {
        return date.toString("yyyy年MM月dd日")
    }

    /**
     * 初始时间
     */
    fun getMainDateStart(): LocalDate {
        return LocalDate(2020, 1, 1)
    }

    /**
     * 获取日历的起始、当前、结束时间
     */
    fun getMainDateInterval(date: LocalDate = LocalDate.now()): Triple<LocalDate, LocalDate, LocalDate> {
        // The end date moves ten years on and then to December, keeping the day of the month:
        // 2024-03-15 gives 2034-12-15.
        return Triple(getMainDateStart(), date, date.plusYears(10).monthOfYear().withMaximumValue())
    }

    @JvmStatic
    fun isBetweenDateRanges(start: LocalDate, end: LocalDate, cur: LocalDate): Boolean {
        // Both ends count as inside. If start is after end, only a date equal to one of them
        // matches.
        return when {
            start.isEqual(cur) || end.isEqual(cur) -> true
            cur.isAfter(start) && cur.isBefore(end) -> true
            else -> false
        }
    }

}
