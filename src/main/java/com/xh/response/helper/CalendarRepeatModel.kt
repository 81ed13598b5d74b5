/*
 * Works out which dates a calendar entry appears on between a start and end date, with one
 * singleton per repeat rule. Range rules build their list through withFilter, which visits every
 * day from start to end and keeps the days the rule's predicate accepts. The other rules return
 * one date and ignore the range. simpleName gives each rule's display label.
 */
package com.xh.response.helper

import org.joda.time.LocalDate

/**
 * 日历日视图 的重复模式列表
 */
sealed class CalendarRepeatModel {
    /**
     * 返回  date 在范围内可以显示 日历日视图中的日期
     */
    abstract fun getTime(date: LocalDate, startTime: LocalDate, endTime: LocalDate): List<LocalDate>
    abstract fun simpleName(): String

    protected fun withFilter(
        startTime: LocalDate,
        endTime: LocalDate,
        block: (LocalDate) -> Boolean
    ): List<LocalDate> {
        val list = mutableListOf<LocalDate>()
        withForEach(startTime,endTime) {
            if(block(it)){
                list += it
            }
            // Returning the next day is what moves withForEach forward, so every day from
            // startTime to endTime, both included, is checked once; Monday to Wednesday gives
            // three checks.
            it.plusDays(1)
        }
        return list
    }

    protected fun withForEach(
        startTime: LocalDate,
        endTime: LocalDate,
        block: (LocalDate) -> LocalDate
    ) {
        var date = startTime
        // An end before the start returns before block runs, so withFilter yields an empty list.
        if (endTime.isBefore(startTime)) return
        // The do-while runs block at least once, so a range where start equals end checks exactly
        // that one day.
        do {
            // The loop ends only once the returned date passes endTime, so block must return a
            // later date each time.
            date = block(date)
        } while (date.isAfter(endTime).not())

    }

    /**
     * 特殊的repeat：不重复，只返回传入的日期
     */
    object JustOne : CalendarRepeatModel() {
        override fun getTime(date: LocalDate, startTime: LocalDate, endTime: LocalDate): List<LocalDate> {
            return arrayListOf(date)
        }

        override fun simpleName(): String {
            return "不重复"
        }
    }

    object TodayModel : CalendarRepeatModel() {
        override fun getTime(date: LocalDate, startTime: LocalDate, endTime: LocalDate): List<LocalDate> {
            // Ignores all arguments and reads today's date from the system clock.
            return arrayListOf(LocalDate.now())
        }

        override fun simpleName(): String {
            return "今天"
        }
    }

    object Null : CalendarRepeatModel() {
        override fun getTime(date: LocalDate, startTime: LocalDate, endTime: LocalDate): List<LocalDate> {
            return arrayListOf(date)
        }

        override fun simpleName(): String = ""

    }


    object EveryDay : CalendarRepeatModel() {


        override fun getTime(date: LocalDate, startTime: LocalDate, endTime: LocalDate): List<LocalDate> {
            return withFilter(startTime,endTime){true}
        }

        override fun simpleName(): String {
            return "每天"
        }
    }

    object Weekdays : CalendarRepeatModel() {
        override fun getTime(date: LocalDate, startTime: LocalDate, endTime: LocalDate): List<LocalDate> {
            // Uses the negation of Weekend's predicate, so each day in the range lands in exactly
            // one of the two lists.
            return withFilter(startTime,endTime){CalendarRepeatHelper.isWeekEnd(it).not()}
        }

        override fun simpleName(): String {
            return "工作日"
        }
    }

    object Weekend : CalendarRepeatModel() {
        override fun getTime(date: LocalDate, startTime: LocalDate, endTime: LocalDate): List<LocalDate> {
            return withFilter(startTime,endTime){CalendarRepeatHelper.isWeekEnd(it)}
        }

        override fun simpleName(): String {
            return "周末"
        }

    }

    object EveryWeek : CalendarRepeatModel() {
        override fun getTime(date: LocalDate, startTime: LocalDate, endTime: LocalDate): List<LocalDate> {
            return withFilter(startTime,endTime){
                // If date is a Tuesday, every Tuesday in the range is kept; date itself need not
                // lie in the range.
                it.dayOfWeek == date.dayOfWeek
            }
        }

        override fun simpleName(): String {
            return "每周"
        }
    }

    object EveryMonth : CalendarRepeatModel() {

        override fun getTime(date: LocalDate, startTime: LocalDate, endTime: LocalDate): List<LocalDate> {
            return withFilter(startTime,endTime){
                // If date falls on the 31st, months with fewer days contribute no date.
                it.dayOfMonth == date.dayOfMonth
            }
        }

        override fun simpleName(): String {
            return "每月"
        }

    }


}
