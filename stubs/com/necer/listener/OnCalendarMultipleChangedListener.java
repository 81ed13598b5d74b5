/*
 * Stand-in for the calendar library's (NCalendar-style, company build) listener of a calendar
 * in multiple check mode.
 */
package com.necer.listener;

import com.necer.calendar.ICalendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

import java.util.List;

public interface OnCalendarMultipleChangedListener {
    /**
     * @param currPagerCheckedList checked dates inside the month shown
     * @param totalCheckedList     every checked date
     */
    void onCalendarChange(ICalendar calendar, int year, int month, List<LocalDate> currPagerCheckedList,
                          List<LocalDate> totalCheckedList, DateChangeBehavior dateChangeBehavior);
}
