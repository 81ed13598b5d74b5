/*
 * Stand-in for the calendar library's (NCalendar-style, company build) calendar interface, as
 * painters see the calendar they draw for.
 */
package com.necer.calendar;

public interface ICalendar {
    /** Redraws the visible pages (after the checked dates or the painter's data changed). */
    void notifyCalendar();
}
