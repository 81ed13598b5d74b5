/*
 * Builds the year view's pages with CalendarHelper.getYear over an interval and checks each page.
 * Every year from the start year to the end year gets twelve months. Each month has a 42-day grid
 * starting on the Monday on or before its first day. A start after the end yields only the start's
 * year.
 */
package com.xh.response.helper

import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The year view's pages over the home calendar's interval. */
class CalendarHelperTest {

    @Test
    fun eachYearOfTheIntervalHasTwelveSixWeekMonthsStartingOnMonday() {
        // The result covers 15 years, and 2034 is included even though the interval ends in
        // mid-December.
        val years = CalendarHelper.getYear(LocalDate(2020, 1, 1), LocalDate(2034, 12, 15), 301, true)
        assertEquals((2020..2034).toList(), years.map { it.year.year })
        years.forEach { year ->
            assertEquals((1..12).map { LocalDate(year.year.year, it, 1) }, year.months.map { it.month })
            year.months.forEach { month ->
                val days = month.dates.map { it.localDate }
                // 42 days is six weeks of seven days.
                assertEquals(42, days.size)
                assertEquals(DateTimeConstants.MONDAY, days.first().dayOfWeek)
                // The grid starts on or before the 1st, and less than a week earlier. For March
                // 2024, which begins on a Friday, the grid starts on Monday, February 26.
                assertTrue(!days.first().isAfter(month.month) && days.first().plusDays(7).isAfter(month.month))
                assertEquals(days.first().plusDays(41), days.last())
            }
        }
        // A start after the end still gives the start's year.
        assertEquals(listOf(2030), CalendarHelper.getYear(LocalDate(2030, 1, 1), LocalDate(2029, 1, 1), 301, true).map { it.year.year })
    }
}
