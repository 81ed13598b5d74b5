/*
 * Part of the stand-in for the calendar library's (NCalendar-style, company build) calendars:
 * the check mode, the checked dates and the date interval a calendar shares between its pages.
 */
package com.necer.calendar;

import com.necer.enumeration.CheckModel;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

final class CheckedDates {
    CheckModel checkModel = CheckModel.SINGLE_DEFAULT_UNCHECKED;
    final List<LocalDate> dates = new ArrayList<>();
    LocalDate start = new LocalDate(1901, 1, 1);
    LocalDate end = new LocalDate(2099, 12, 31);

    boolean isAvailable(LocalDate date) {
        return !date.isBefore(start) && !date.isAfter(end);
    }

    /** The date moved into the interval. */
    LocalDate clamp(LocalDate date) {
        return date.isBefore(start) ? start : date.isAfter(end) ? end : date;
    }

    /** A tap: multiple mode toggles the date, single modes keep only it. */
    void click(LocalDate date) {
        if (checkModel == CheckModel.MULTIPLE) {
            if (!dates.remove(date)) {
                dates.add(date);
            }
        } else {
            check(date);
        }
    }

    /** Checks the date: added in multiple mode, the only one otherwise. */
    void check(LocalDate date) {
        if (checkModel != CheckModel.MULTIPLE) {
            dates.clear();
        }
        if (!dates.contains(date)) {
            dates.add(date);
        }
    }

    /** The calendar is set up on this date: only SINGLE_DEFAULT_UNCHECKED checks it. */
    void initialize(LocalDate date) {
        if (checkModel == CheckModel.SINGLE_DEFAULT_UNCHECKED) {
            check(date);
        } else if (checkModel == CheckModel.SINGLE_DEFAULT_UNCHECKED_INITIALIZE) {
            dates.clear();
        }
    }

    /** Checked dates from {@code from} to {@code to}, both included, in checking order. */
    List<LocalDate> within(LocalDate from, LocalDate to) {
        List<LocalDate> result = new ArrayList<>();
        for (LocalDate date : dates) {
            if (!date.isBefore(from) && !date.isAfter(to)) {
                result.add(date);
            }
        }
        return result;
    }
}
