/*
 * Stand-in for the calendar library's (NCalendar-style, company build) page background.
 */
package com.necer.painter;

import android.graphics.drawable.Drawable;

import org.joda.time.LocalDate;

public interface CalendarBackground {
    /** Background of the page that shows {@code localDate}; null draws none. */
    Drawable getBackgroundDrawable(LocalDate localDate);
}
