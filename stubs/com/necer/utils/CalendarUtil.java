/*
 * Stand-in for the calendar library's (NCalendar-style, company build) date helpers.
 */
package com.necer.utils;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public final class CalendarUtil {
    /** weekType value for weeks starting on Monday; any other value starts them on Sunday. */
    private static final int MONDAY = 301;

    private CalendarUtil() {
    }

    /**
     * The dates of the month grid of {@code localDate}'s month, row by row, 7 a row: from the
     * first day of the week holding the 1st through the week holding the last day, padded to
     * 6 rows when {@code isAllMonthSixLine}.
     */
    public static List<LocalDate> getMonthCalendar(LocalDate localDate, int weekType, boolean isAllMonthSixLine) {
        LocalDate first = localDate.withDayOfMonth(1);
        LocalDate last = first.plusMonths(1).minusDays(1);
        int firstDay = weekType == MONDAY ? DateTimeConstants.MONDAY : DateTimeConstants.SUNDAY;
        LocalDate start = first.minusDays((first.getDayOfWeek() - firstDay + 7) % 7);
        int rows = isAllMonthSixLine ? 6 : Days.daysBetween(start, last).getDays() / 7 + 1;
        List<LocalDate> dates = new ArrayList<>(rows * 7);
        for (int i = 0; i < rows * 7; i++) {
            dates.add(start.plusDays(i));
        }
        return dates;
    }

    /** The date as "yyyy-MM-dd", the form the calendars' String setters take. */
    public static String toFormat(LocalDate localDate) {
        return localDate.toString("yyyy-MM-dd");
    }
}
