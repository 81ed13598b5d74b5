package com.xh.module.taskrewardstu.widget.wheel;

import android.content.Context;

/**
 * Items of a {@link WheelView}, shown as text, and how they look.
 * <p>
 * Sizes are in sp. {@code textSize} is the size of every item unless {@code defaultSize} (the other
 * items) or {@code selectSize} (the item at {@code position}) is set. {@code position} is the
 * highlighted item; the owner keeps it equal to the wheel's current item. {@code itemHeight} is in
 * pixels; 0 lets the wheel use its own.
 */
public abstract class AbstractWheelTextAdapter {

    public static final int DEFAULT_TEXT_SIZE = 24;
    public static final int DEFAULT_TEXT_COLOR = 0xFF000000;

    private String label = "";
    private int textSize = DEFAULT_TEXT_SIZE;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int defaultSize;
    private int selectSize;
    private int itemHeight;
    private int position;

    protected AbstractWheelTextAdapter(Context context) {
    }

    public abstract int getItemsCount();

    /**
     * @return the text of the item at index, or null out of range
     */
    public abstract CharSequence getItemText(int index);

    /**
     * The text the wheel draws: the item text followed by the label.
     */
    public CharSequence getDisplayText(int index) {
        CharSequence text = getItemText(index);
        if (text == null) {
            return null;
        }
        return label == null || label.isEmpty() ? text : text + label;
    }

    /**
     * @return the size in sp of the item at index
     */
    public int getTextSizeOf(int index) {
        int size = index == position ? selectSize : defaultSize;
        return size > 0 ? size : textSize;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public int getSelectSize() {
        return selectSize;
    }

    public void setSelectSize(int selectSize) {
        this.selectSize = selectSize;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
