package com.xh.module.taskrewardstu.helper

import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

/** The home calendar's interval: where it starts and ends, and which days count as inside a range. */
class CalendarHelperTest {

    @Test
    fun intervalRunsFrom2020ToDecemberTenYearsOnAndRangesIncludeBothEnds() {
        val d = { y: Int, m: Int, day: Int -> LocalDate(y, m, day) }
        assertEquals(Triple(d(2020, 1, 1), d(2024, 3, 15), d(2034, 12, 15)), CalendarHelper.getMainDateInterval(d(2024, 3, 15)))
        assertEquals(d(2036, 12, 31), CalendarHelper.getMainDateInterval(d(2026, 1, 31)).third)

        val start = d(2024, 3, 1)
        val end = d(2024, 3, 31)
        assertEquals(
            listOf(false, true, true, true, false),
            listOf(d(2024, 2, 29), start, d(2024, 3, 15), end, d(2024, 4, 1)).map { CalendarHelper.isBetweenDateRanges(start, end, it) }
        )
        // A reversed range holds only its two ends.
        assertEquals(
            listOf(true, false, true),
            listOf(end, d(2024, 3, 15), start).map { CalendarHelper.isBetweenDateRanges(end, start, it) }
        )
    }
}
