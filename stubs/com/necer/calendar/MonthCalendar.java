/*
 * Stand-in for the calendar library's (NCalendar-style, company build) month calendar: one month
 * page at a time, swiped left or right within the date interval, with single or multiple check.
 */
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarMultipleChangedListener;
import com.necer.painter.CalendarPainter;
import com.necer.painter.XHPainter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a single CalendarPageView over the whole frame and sends its tap and swipe callbacks back
 * into this class, while one shared CheckedDates holds the interval, the check mode and the
 * checked dates. Taps, swipes and toToday that fall outside the interval do nothing. Each accepted
 * change first moves the page's pivot and then calls dispatch. That order matters, because
 * dispatch reports the pivot's year and month to both listeners.
 */
public class MonthCalendar extends FrameLayout implements ICalendar {
    /** Created on first use by getCalendarPainter, which subclasses may override. */
    protected CalendarPainter mCalendarPainter;

    private final CheckedDates checkedDates = new CheckedDates();
    private final CalendarPageView pageView;
    private OnCalendarChangedListener onCalendarChangedListener;
    private OnCalendarMultipleChangedListener onCalendarMultipleChangedListener;

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new CalendarPageView(context, new CalendarPageView.Host() {
            @Override
            public CalendarPainter painter() {
                return getCalendarPainter();
            }

            @Override
            public CheckedDates checkedDates() {
                return checkedDates;
            }

            @Override
            public void onDayClick(LocalDate date) {
                onDayTapped(date);
            }

            @Override
            public void onSwipe(int direction) {
                onPageSwiped(direction);
            }
        }, false);
        pageView.setPivot(checkedDates.clamp(LocalDate.now()));
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCheckMode(CheckModel checkModel) {
        checkedDates.checkModel = checkModel;
        notifyCalendar();
    }

    /**
     * Dates as "yyyy-MM-dd" (CalendarUtil.toFormat): pages stay within start..end, the page of
     * {@code initializeDate} is shown, and it is checked in SINGLE_DEFAULT_UNCHECKED mode.
     */
    public void setDateInterval(String startFormatDate, String endFormatDate, String initializeDate) {
        checkedDates.start = new LocalDate(startFormatDate);
        checkedDates.end = new LocalDate(endFormatDate);
        LocalDate date = checkedDates.clamp(new LocalDate(initializeDate));
        checkedDates.initialize(date);
        pageView.setPivot(date);
    }

    /** Replaces the checked dates ("yyyy-MM-dd" each); call notifyCalendar to redraw. */
    public void setCheckedDates(List<String> formatDates) {
        checkedDates.dates.clear();
        for (String formatDate : formatDates) {
            checkedDates.dates.add(new LocalDate(formatDate));
        }
    }

    /** A copy of every checked date, in checking order. */
    public List<LocalDate> getTotalCheckedDateList() {
        return new ArrayList<>(checkedDates.dates);
    }

    public CalendarPainter getCalendarPainter() {
        if (mCalendarPainter == null) {
            mCalendarPainter = new XHPainter(getContext(), this);
        }
        return mCalendarPainter;
    }

    /** Shows today's month and checks today (if inside the interval); the listeners get API. */
    public void toToday() {
        LocalDate today = LocalDate.now();
        if (!checkedDates.isAvailable(today)) {
            return;
        }
        checkedDates.check(today);
        pageView.setPivot(today);
        dispatch(today, DateChangeBehavior.API);
    }

    @Override
    public void notifyCalendar() {
        pageView.invalidate();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        onCalendarChangedListener = listener;
    }

    public void setOnCalendarMultipleChangedListener(OnCalendarMultipleChangedListener listener) {
        onCalendarMultipleChangedListener = listener;
    }

    private void onDayTapped(LocalDate date) {
        if (!checkedDates.isAvailable(date)) {
            return;
        }
        checkedDates.click(date);
        if (date.getYear() != pageView.getPivot().getYear() || date.getMonthOfYear() != pageView.getPivot().getMonthOfYear()) {
            pageView.setPivot(date);
        } else {
            pageView.invalidate();
        }
        dispatch(checkedDates.dates.contains(date) ? date : null, DateChangeBehavior.CLICK);
    }

    private void onPageSwiped(int direction) {
        LocalDate first = pageView.getPivot().withDayOfMonth(1).plusMonths(direction);
        LocalDate last = first.plusMonths(1).minusDays(1);
        if (last.isBefore(checkedDates.start) || first.isAfter(checkedDates.end)) {
            return;
        }
        pageView.setPivot(checkedDates.clamp(first));
        List<LocalDate> onPage = checkedDates.within(first, last);
        dispatch(onPage.isEmpty() ? null : onPage.get(0), DateChangeBehavior.PAGE);
    }

    private void dispatch(LocalDate date, DateChangeBehavior behavior) {
        LocalDate month = pageView.getPivot();
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onCalendarChange(this, month.getYear(), month.getMonthOfYear(), date, behavior);
        }
        if (onCalendarMultipleChangedListener != null) {
            onCalendarMultipleChangedListener.onCalendarChange(this, month.getYear(), month.getMonthOfYear(),
                    checkedDates.within(pageView.firstDay(), pageView.lastDay()), getTotalCheckedDateList(), behavior);
        }
    }
}
