/*
 * Part of the stand-in for the calendar library's (NCalendar-style, company build) calendars:
 * one page, a 7-column grid of day cells (6 rows for a month, 1 row for a week, Monday first),
 * drawn through the host's painter. A tap reports the day, a horizontal swipe the direction.
 */
package com.necer.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.necer.painter.CalendarPainter;
import com.necer.utils.CalendarUtil;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
final class CalendarPageView extends View {
    /** weekType of CalendarUtil.getMonthCalendar for Monday first. */
    static final int MONDAY_FIRST = 301;

    interface Host {
        CalendarPainter painter();

        CheckedDates checkedDates();

        void onDayClick(LocalDate date);

        /** +1 for the next page, -1 for the previous one. */
        void onSwipe(int direction);
    }

    private final Host host;
    private final boolean week;
    private final int touchSlop;
    private final RectF cell = new RectF();
    private LocalDate pivot = LocalDate.now();
    private List<LocalDate> dates;
    private float downX;
    private float downY;

    CalendarPageView(Context context, Host host, boolean week) {
        super(context);
        this.host = host;
        this.week = week;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dates = computeDates();
    }

    /** Shows the month (or week) of {@code date}. */
    void setPivot(LocalDate date) {
        pivot = date;
        dates = computeDates();
        invalidate();
    }

    LocalDate getPivot() {
        return pivot;
    }

    /** First day of the page's month, or of its week. */
    LocalDate firstDay() {
        return week ? dates.get(0) : pivot.withDayOfMonth(1);
    }

    /** Last day of the page's month, or of its week. */
    LocalDate lastDay() {
        return week ? dates.get(6) : pivot.withDayOfMonth(1).plusMonths(1).minusDays(1);
    }

    /** Grid row (0..5) of a date shown on this page, or 0. */
    int rowOf(LocalDate date) {
        return Math.max(dates.indexOf(date), 0) / 7;
    }

    private List<LocalDate> computeDates() {
        if (!week) {
            return CalendarUtil.getMonthCalendar(pivot, MONDAY_FIRST, true);
        }
        LocalDate monday = pivot.minusDays(pivot.getDayOfWeek() - 1);
        List<LocalDate> list = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            list.add(monday.plusDays(i));
        }
        return list;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * (week ? 1 : 6), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CalendarPainter painter = host.painter();
        CheckedDates checked = host.checkedDates();
        LocalDate today = LocalDate.now();
        int rows = dates.size() / 7;
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows;
        for (int i = 0; i < dates.size(); i++) {
            LocalDate date = dates.get(i);
            float left = (i % 7) * cellWidth;
            float top = (i / 7) * cellHeight;
            cell.set(left, top, left + cellWidth, top + cellHeight);
            if (!checked.isAvailable(date)) {
                painter.onDrawDisableDate(canvas, cell, date);
            } else if (date.equals(today)) {
                painter.onDrawToday(canvas, cell, date, checked.dates);
            } else if (week || date.getMonthOfYear() == pivot.getMonthOfYear()) {
                painter.onDrawCurrentMonthOrWeek(canvas, cell, date, checked.dates);
            } else {
                painter.onDrawLastOrNextMonth(canvas, cell, date, checked.dates);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A swipe sets the new page at once through the host; the library's calendars are
                // ViewPager based and scroll between pages.
                if (Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > Math.abs(dy)) {
                    host.onSwipe(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    LocalDate date = dateAt(event.getX(), event.getY());
                    if (date != null) {
                        host.onDayClick(date);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private LocalDate dateAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int rows = dates.size() / 7;
        int column = Math.min((int) (x * 7 / getWidth()), 6);
        int row = Math.min((int) (y * rows / getHeight()), rows - 1);
        if (column < 0 || row < 0) {
            return null;
        }
        return dates.get(row * 7 + column);
    }
}
