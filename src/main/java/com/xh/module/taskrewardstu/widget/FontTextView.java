/*
 * A text view that picks its typeface from the typefaceMode attribute, moves its text by rewriting
 * padding, can draw an underline along its bottom edge, and swaps text size and color when
 * selected. modifyBottom works out the padding from the padding and vertical gravity saved on
 * first use, plus offsets taken from the text size or iconH. It runs again on every
 * setTextSize(float) or setIconH call. When the font provider returns only the default typeface,
 * init and setFontType adjust padding instead of setting a typeface.
 */
package com.xh.module.taskrewardstu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.module.taskrewardstu.R;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

/**
 * desc : 多功能 可替换不同类型Typeface的TextView
 */

public class FontTextView extends AppCompatTextView {

    /**
     * Built on the first underline draw from color and height, then reused as is.
     */
    private Paint mPaint;

    /**
     * Underline color from underLineColor, where -1 means no underline, so opaque white, whose int
     * value is also -1, draws none either.
     */
    private int color = -1;
    private int height = 1;
    /**
     * Pixel text sizes for the unselected and selected states; setSelected applies them only when
     * both are non-zero.
     */
    private int defaultSize = 0;
    private int selectSize = 0;
    /**
     * Only the setters change these colors, so they stay 0 unless set before setSelected runs.
     */
    private int defaultColor = 0;
    private int selectColor = 0;

    /**
     * Skips init, so no attributes are read, font padding stays included and no underline is
     * drawn.
     */
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Icon height in pixels; when it is at least the text size, modifyBottom bases its offsets on
     * it instead.
     */
    private int iconH;

    /**
     * 渲染前，手动设置icon的高度，用于调整TextView的下边距
     */
    public void setIconH(int iconH) {
        this.iconH = iconH;
        modifyBottom();
    }

    /**
     * -1 means the original padding has not been captured yet. modifyBottom captures it on its
     * first call and then always offsets from these saved values, so repeated calls do not add up.
     */
    private int gravity = -1;
    private int left, top, right, bottom;

    private void init(Context context, AttributeSet attrs) {
        // Drops the font's extra top and bottom spacing so the offsets from modifyBottom decide
        // where the text sits.
        setIncludeFontPadding(false);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        int mode = array.getInt(R.styleable.FontTextView_typefaceMode, 0);
        // Mode 10 takes the typeface from TextViewAdaptationUtil, 0 keeps the inherited typeface,
        // and 1 to 9 pick a FontType below.
        if (10 == mode) {
            setTypeface(TextViewAdaptationUtil.getFullTypeface());
        } else if (mode != 0) {

            FontType fontType = null;
            switch (mode) {
                case 1:
                    fontType = FontType.SANS_REGULAR;
                    break;
                case 2:
                    fontType = FontType.SANS_BOLD;
                    break;
                case 3:
                    fontType = FontType.SANS_MEDIUM;
                    break;
                case 4:
                    fontType = FontType.SERIF_REGULAR;
                    break;
                case 5:
                    fontType = FontType.SERIF_BOLD;
                    break;
                case 6:
                    fontType = FontType.DIN_REGULAR;
                    break;
                case 7:
                    fontType = FontType.DIN_BOLD;
                    break;
                case 8:
                    fontType = FontType.DIN_MEDIUM;
                    break;
                case 9:
                    fontType = FontType.BRUSH_SCRIPT_MT_ITALIC;
                    break;
                default:
                    break;
            }
            Typeface typeface = FontProvider.getTypeface(fontType);
            // Identity check: a DEFAULT result leaves the typeface unchanged and only captures
            // padding and moves the text; this capture also sets gravity, so modifyBottom skips
            // its own.
            if (typeface == Typeface.DEFAULT) {
                gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                left = getPaddingLeft();
                top = getExtendedPaddingTop();
                right = getPaddingRight();
                bottom = getExtendedPaddingBottom();
                modifyBottom();
            } else {
                setTypeface(typeface);
            }
        }
        color = array.getColor(R.styleable.FontTextView_underLineColor, -1);
        height = array.getDimensionPixelOffset(R.styleable.FontTextView_underLineHeight, 1);
        defaultSize = array.getDimensionPixelSize(R.styleable.FontTextView_defaultSize, 0);
        selectSize = array.getDimensionPixelSize(R.styleable.FontTextView_selectSize, 0);
        array.recycle();
    }

    /**
     * 设置字体
     *
     * @param fontType 字符类型
     */
    public void setFontType(FontType fontType) {
        Typeface typeface = FontProvider.getTypeface(fontType);
        // As in init, the default typeface is never set; only the padding is worked out again.
        if (typeface == Typeface.DEFAULT) {
            modifyBottom();
        } else {
            setTypeface(typeface);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (-1 != color) {
            if (mPaint == null) {
                mPaint = new Paint();
                mPaint.setStrokeWidth(height);
                mPaint.setColor(color);
            }
            // Drawn on the last pixel row: for a 200 x 40 view at scroll 0 it runs from (0, 39) to
            // (200, 39), with stroke width height.
            canvas.drawLine(0, getMeasuredHeight() - 1, getScrollX() + getMeasuredWidth(), getMeasuredHeight() - 1, mPaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selectSize != 0 && defaultSize != 0) {
            if (selected) {
                // setTextSize(float) takes sp, so the pixel size is divided by scaledDensity: 36
                // px at 2.0 gives 18 sp, shown again as 36 px, and the overridden setTextSize then
                // redoes the padding.
                setTextSize(selectSize / getResources().getDisplayMetrics().scaledDensity);
                setTextColor(selectColor);
            } else {
                setTextSize(defaultSize / getResources().getDisplayMetrics().scaledDensity);
                setTextColor(defaultColor);
            }
        }
    }

    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public void setSelectSize(int selectSize) {
        this.selectSize = selectSize;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    /**
     * Only this one-argument overload is overridden, so setTextSize(unit, size) calls leave the
     * padding as it was.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        modifyBottom();
    }

    /**
     * 修改英文数字的TextView下边距
     */
    private void modifyBottom() {
        // 首次调整时记录垂直对齐方式和原始内边距
        if (-1 == gravity) {
            gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            left = getPaddingLeft();
            top = getExtendedPaddingTop();
            right = getPaddingRight();
            bottom = getExtendedPaddingBottom();
        }
        float textSize = getTextSize();
        int bottomTemp;
        // With 40 px text and iconH 0 the extra bottom is 40 / 4 = 10; with iconH 54 the size used
        // becomes 54 and the extra bottom 54 / 1.8 = 30.
        if (iconH >= textSize) {
            // 图标比文字高时按图标高度计算
            textSize = iconH;
            bottomTemp = (int) (textSize / 1.8);
        } else {
            bottomTemp = (int) (textSize / 4);
        }

        // With 40 px text: centered vertical gravity adds 8 on top and 0 below, BOTTOM adds 9 + 8
        // = 17 on top, and any other gravity adds 9 on top and bottomTemp below.
        switch (gravity) {
            case Gravity.CENTER:
            case Gravity.CENTER_VERTICAL:
                setPadding(left, top + (int) (textSize * 13 / 60), right, bottom + (int) ((textSize / 13) * 1 / 60));
                break;
            case Gravity.BOTTOM:
                setPadding(left, top + (int) (textSize * 7 / 30) + (int) (textSize / 5), right, bottom);
                break;
            default:
                setPadding(left, top + (int) (textSize * 7 / 30), right, bottom + bottomTemp);
                break;
        }
    }
}
