/*
 * Calls each CalendarRepeatModel preset's getTime(anchor, start, end) and compares the dates it
 * returns within the inclusive range. RepeatModelData repeats from its chosen day to the end of
 * its range with whichever model it currently holds.
 */
package com.xh.response.helper

import com.xh.response.month.RepeatMonthCalendar
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

/** The dates each repeat preset gives within a range (both ends included). */
class CalendarRepeatModelTest {

    /**
     * Parses an ISO date such as "2024-03-01".
     */
    private fun d(s: String) = LocalDate(s)
    private fun days(vararg s: String) = s.map { d(it) }

    @Test
    fun eachPresetPicksItsDaysOfTheRange() {
        // 2024-03-01 is a Friday.
        val start = d("2024-03-01")
        val end = d("2024-03-10")
        // The range runs from Friday the 1st to Sunday the 10th, so the weekend days are the 2nd,
        // 3rd, 9th and 10th.
        assertEquals(days("2024-03-02", "2024-03-03", "2024-03-09", "2024-03-10"), CalendarRepeatModel.Weekend.getTime(start, start, end))
        assertEquals(days("2024-03-01", "2024-03-04", "2024-03-05", "2024-03-06", "2024-03-07", "2024-03-08"),
            CalendarRepeatModel.Weekdays.getTime(start, start, end))
        assertEquals(10, CalendarRepeatModel.EveryDay.getTime(start, start, end).size)
        // The weekday comes from the anchor: 2024-02-28 is a Wednesday, so the range from March 1
        // to 20 gives the 6th, 13th and 20th.
        assertEquals(days("2024-03-06", "2024-03-13", "2024-03-20"),
            CalendarRepeatModel.EveryWeek.getTime(d("2024-02-28"), start, d("2024-03-20")))
        // Anchored on January 31, months without a 31st (February, April, June, September,
        // November) are skipped, which leaves seven dates.
        assertEquals(days("2024-01-31", "2024-03-31", "2024-05-31", "2024-07-31", "2024-08-31", "2024-10-31", "2024-12-31"),
            CalendarRepeatModel.EveryMonth.getTime(d("2024-01-31"), d("2024-01-31"), d("2024-12-31")))
        assertEquals(days("2024-03-01"), CalendarRepeatModel.EveryDay.getTime(start, start, start))
        // A start after the end gives an empty list.
        assertEquals(emptyList<LocalDate>(), CalendarRepeatModel.EveryDay.getTime(start, end, start))
        // JustOne returns the anchor even when it falls before the range.
        assertEquals(days("2023-01-01"), CalendarRepeatModel.JustOne.getTime(d("2023-01-01"), start, end))
    }

    @Test
    fun aCalendarsRepeatRunsFromItsChosenDayToItsEnd() {
        // The chosen day is Sunday, March 10. Weekly dates run from it to the 31st, and nothing
        // before it is returned even though the range starts on the 1st.
        val data = RepeatMonthCalendar.RepeatModelData(d("2024-03-10"), d("2024-03-01"), d("2024-03-31"), CalendarRepeatModel.EveryWeek)
        assertEquals(days("2024-03-10", "2024-03-17", "2024-03-24", "2024-03-31"), data.getTime())
        // model can be changed after construction. With Null, only the chosen day remains.
        data.model = CalendarRepeatModel.Null
        assertEquals(days("2024-03-10"), data.getTime())
    }
}
