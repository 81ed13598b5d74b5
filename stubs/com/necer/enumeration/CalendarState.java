/*
 * Stand-in for the calendar library's (NCalendar-style, company build) fold state of a
 * Miui9Calendar: the full month or the single week row.
 */
package com.necer.enumeration;

public enum CalendarState {
    MONTH,
    WEEK
}
