/*
 * Stand-in for the calendar library's (NCalendar-style, company build) cause of a date change
 * reported to the calendar listeners.
 */
package com.necer.enumeration;

public enum DateChangeBehavior {
    /** A day was tapped. */
    CLICK,
    /** The user swiped to another month or week. */
    PAGE,
    /** Code moved the calendar (jumpDate, toToday). */
    API
}
