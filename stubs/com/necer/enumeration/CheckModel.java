/*
 * Stand-in for the calendar library's (NCalendar-style, company build) check modes.
 */
package com.necer.enumeration;

public enum CheckModel {
    /** One checked date; the initialize date starts checked; paging checks nothing. */
    SINGLE_DEFAULT_UNCHECKED,
    /** One checked date; nothing is checked when the calendar is set up; paging checks nothing. */
    SINGLE_DEFAULT_UNCHECKED_INITIALIZE,
    /** Any number of checked dates; a tap toggles the tapped date. */
    MULTIPLE
}
