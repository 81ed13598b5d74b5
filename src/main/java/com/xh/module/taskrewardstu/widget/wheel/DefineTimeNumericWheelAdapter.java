/*
 * Supplies a wheel with consecutive integers as text, each index mapped to an offset from the
 * lower bound.
 */
package com.xh.module.taskrewardstu.widget.wheel;

import android.content.Context;

/**
 * The whole numbers minValue..maxValue (both included), item i showing minValue + i.
 */
public class DefineTimeNumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public DefineTimeNumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // A reversed range, e.g. min 5 max 3, gives max(0, -1) = 0 items instead of a negative
        // count.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf(minValue + index);
        }
        return null;
    }
}
