/*
 * Groups a year LocalDate with a list of MonthDate entries.
 */
package com.xh.response.calendar

import org.joda.time.LocalDate

data class YearDate(val year: LocalDate, val months: List<MonthDate>)
