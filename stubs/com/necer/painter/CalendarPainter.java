/*
 * Stand-in for the calendar library's (NCalendar-style, company build) day painter. The page
 * picks one hook per day cell; checkedDateList is every checked date of the calendar.
 */
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.joda.time.LocalDate;

import java.util.List;

public interface CalendarPainter {
    void onDrawToday(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList);

    /** A day of the month (month page) or of the week (week page) shown. */
    void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList);

    /** A day of the previous or next month that fills the month grid. */
    void onDrawLastOrNextMonth(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList);

    /** A day outside the calendar's date interval. */
    void onDrawDisableDate(Canvas canvas, RectF rectF, LocalDate localDate);
}
