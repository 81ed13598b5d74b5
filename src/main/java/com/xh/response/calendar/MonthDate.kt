/*
 * Groups a month LocalDate with a list of DayDate entries.
 */
package com.xh.response.calendar

import org.joda.time.LocalDate

data class MonthDate(val month: LocalDate, val dates: List<DayDate>)
