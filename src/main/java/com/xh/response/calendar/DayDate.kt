package com.xh.response.calendar

import com.necer.entity.Lunar
import com.tencent.matrix.trace.core.AppMethodBeat
import org.joda.time.LocalDate

/**
 * equals and hashCode include the mutable lunar, so changing it changes both.
 */
data class DayDate(val localDate: LocalDate, var lunar: Lunar) {
    val day: Int
        get() {
            AppMethodBeat.i(34733)
            val dayOfMonth: Int = localDate.dayOfMonth
            AppMethodBeat.o(34733)
            return dayOfMonth
        }
}
