/*
 * Stand-in for the calendar library's (NCalendar-style, company build) page background. Nothing
 * here draws one: MainCalendar turns setWeekCalendarBackground off, so only the type is needed.
 */
package com.necer.painter;

public interface CalendarBackground {
}
