/*
 * Stand-in for the calendar library's (NCalendar-style, company build) fold-state listener.
 */
package com.necer.listener;

import com.necer.enumeration.CalendarState;

public interface OnCalendarStateChangedListener {
    void onCalendarStateChange(CalendarState calendarState);
}
