/*
 * Stand-in for the calendar library's (NCalendar-style, company build) drawable helper.
 */
package com.necer.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class DrawableUtil {
    private DrawableUtil() {
    }

    /** Bounds of the drawable's intrinsic size, centred on (centerX, centerY). */
    public static Rect getDrawableBounds(int centerX, int centerY, Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 0);
        int height = Math.max(drawable.getIntrinsicHeight(), 0);
        int left = centerX - width / 2;
        int top = centerY - height / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
