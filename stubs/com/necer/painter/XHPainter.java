/*
 * Stand-in for the company build's own day painter of its NCalendar-style calendar library: the
 * day number in each cell, a filled circle behind checked days, today in the accent colour,
 * other months' days in grey and days outside the date interval faint. Subclasses draw their
 * own layer first and then call the super hook.
 */
package com.necer.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import com.necer.calendar.ICalendar;

import org.joda.time.LocalDate;

import java.util.List;

public class XHPainter implements CalendarPainter {
    private static final int ACCENT = 0xFF3D7EFF;
    private static final int TEXT = 0xFF333333;
    private static final int OTHER_MONTH_TEXT = 0xFFBBBBBB;
    private static final int DISABLED_TEXT = 0xFFDDDDDD;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint.FontMetrics metrics = new Paint.FontMetrics();
    private final float maxTextSize;

    public XHPainter(Context context, ICalendar calendar) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onDrawToday(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList) {
        drawDate(canvas, rectF, localDate, checkedDateList, ACCENT, ACCENT);
    }

    @Override
    public void onDrawCurrentMonthOrWeek(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList) {
        drawDate(canvas, rectF, localDate, checkedDateList, ACCENT, TEXT);
    }

    @Override
    public void onDrawLastOrNextMonth(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList) {
        drawDate(canvas, rectF, localDate, checkedDateList, ACCENT & 0x66FFFFFF, OTHER_MONTH_TEXT);
    }

    @Override
    public void onDrawDisableDate(Canvas canvas, RectF rectF, LocalDate localDate) {
        drawDay(canvas, rectF, localDate, DISABLED_TEXT);
    }

    /** A checked date: a circle in circleColor behind a white number; else the number in textColor. */
    private void drawDate(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList, int circleColor, int textColor) {
        if (checkedDateList.contains(localDate)) {
            circlePaint.setColor(circleColor);
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), Math.min(rectF.width(), rectF.height()) * 0.4f, circlePaint);
            drawDay(canvas, rectF, localDate, Color.WHITE);
        } else {
            drawDay(canvas, rectF, localDate, textColor);
        }
    }

    private void drawDay(Canvas canvas, RectF rectF, LocalDate localDate, int color) {
        textPaint.setColor(color);
        textPaint.setTextSize(Math.min(maxTextSize, rectF.height() * 0.4f));
        textPaint.getFontMetrics(metrics);
        float baseline = rectF.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(String.valueOf(localDate.getDayOfMonth()), rectF.centerX(), baseline, textPaint);
    }
}
