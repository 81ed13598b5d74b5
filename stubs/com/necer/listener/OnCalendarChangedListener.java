/*
 * Stand-in for the calendar library's (NCalendar-style, company build) date listener.
 */
package com.necer.listener;

import com.necer.calendar.ICalendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    /**
     * @param year      year of the page shown
     * @param month     month (1..12) of the page shown
     * @param localDate the date that was checked (CLICK, API), or for PAGE the checked date on the
     *                  new page; null when there is none
     */
    void onCalendarChange(ICalendar calendar, int year, int month, LocalDate localDate,
                          DateChangeBehavior dateChangeBehavior);
}
