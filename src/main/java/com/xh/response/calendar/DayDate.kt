/*
 * Pairs a Joda LocalDate with a Lunar value, exposing its day-of-month as day.
 */
package com.xh.response.calendar

import com.necer.entity.Lunar
import org.joda.time.LocalDate

data class DayDate(val localDate: LocalDate, var lunar: Lunar) {
    val day: Int
        get() {
            return localDate.dayOfMonth
        }
}
