/*
 * A TextView that takes its typeface from the typefaceMode attribute, can draw an underline along
 * its bottom, and switches text size and color when selected. setFontType saves the original
 * paddings and vertical gravity once. After that, modifyBottom rebuilds padding from those saved
 * values whenever the font or size changes, adding textSize/7.5 for any font other than
 * Typeface.DEFAULT. The one-argument constructor skips init, so such an instance reads no
 * attributes and draws no underline.
 */
package com.xh.module.taskrewardstu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.xh.module.taskrewardstu.R;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

public class FontAdjustTextView extends FontTextView {
    /**
     * -1 means no underline; onDraw returns early for it.
     */
    private int color = -1;
    /**
     * Underline stroke width in pixels.
     */
    private int height = 1;
    /**
     * Unselected and selected sizes in pixels; if either is 0, setSelected leaves size and color
     * alone.
     */
    private int defaultSize;
    private int selectSize;
    /**
     * Set only through the setters; both stay 0 until then.
     */
    private int defaultColor = 0;
    private int selectColor = 0;
    private boolean isDefault = false;
    private Paint mPaint;
    private FontType font = null;
    /**
     * -1 means the base paddings below have not been saved yet.
     */
    private int gravity= -1;
    /**
     * Base paddings saved on the first setFontType call. modifyBottom always adds to these rather
     * than to the current padding, so repeated calls never stack.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;


    public FontAdjustTextView(Context context) {
        super(context);
    }

    public FontAdjustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontAdjustTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setIncludeFontPadding(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        int typefaceMode = a.getInt(R.styleable.FontTextView_typefaceMode, 0);

        // 10: full typeface, 0: keep the default typeface
        if (10 == typefaceMode) {
            setTypeface(TextViewAdaptationUtil.getFullTypeface());
        } else if (0 != typefaceMode) {
            // Modes 1 to 9 map to FontType values. Any other value leaves font null, yet it still
            // reaches setFontType.
            switch (typefaceMode) {
                case 1:
                    font = FontType.SANS_REGULAR;
                    break;
                case 2:
                    font = FontType.SANS_BOLD;
                    break;
                case 3:
                    font = FontType.SANS_MEDIUM;
                    break;

                case 4:
                    font = FontType.SERIF_REGULAR;
                    break;
                case 5:
                    font = FontType.SERIF_BOLD;
                    break;

                case 6:
                    font = FontType.DIN_REGULAR;
                    break;
                case 7:
                    font = FontType.DIN_BOLD;
                    break;
                case 8:
                    font = FontType.DIN_MEDIUM;
                    break;
                case 9:
                    font = FontType.BRUSH_SCRIPT_MT_ITALIC;
                    break;
            }
            setFontType(font);
        }
        // Read after the font is applied, so the paddings were already saved without these values.
        color = a.getColor(R.styleable.FontTextView_underLineColor, -1);
        height = a.getDimensionPixelOffset(R.styleable.FontTextView_underLineHeight, 1);
        defaultSize = a.getDimensionPixelSize(R.styleable.FontTextView_defaultSize, 0);
        selectSize = a.getDimensionPixelSize(R.styleable.FontTextView_selectSize, 0);
        a.recycle();

    }

    @Override
    public void setFontType(FontType fontType) {
        Typeface typeface = FontProvider.getTypeface(fontType);
        setTypeface(typeface);
        if (-1 == gravity) {
            // Keeps only the vertical bits of gravity, which is what modifyBottom switches on.
            gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            left = getPaddingLeft();
            top = getExtendedPaddingTop();
            right = getPaddingRight();
            bottom = getExtendedPaddingBottom();
        }
        // Typeface.DEFAULT gets no extra padding.
        modifyBottom(Typeface.DEFAULT == typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (-1 == color) {
            return;
        }
        // The Paint is built once, on the first draw, from color and height.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStrokeWidth(height);
            mPaint.setColor(color);
        }
        int scrollX = getScrollX();
        int width = getMeasuredWidth();
        int y = getMeasuredHeight() - 1;
        // Draws on the last pixel row, out to width plus scrollX so the line covers the visible
        // area when scrolled. For example, width 300 and scrollX 50 end the line at x=350.
        canvas.drawLine(0, y, width + scrollX, y, mPaint);

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selectSize == 0 || defaultSize == 0) {
            return;
        }
        if (selected) {
            // setTextSize(float) takes sp, so pixels are divided by scaledDensity: 48 px at
            // scaledDensity 3 becomes 16 sp. setTextSize then runs modifyBottom again.
            setTextSize(selectSize / getResources().getDisplayMetrics().scaledDensity);
            setTextColor(selectColor);
        } else {
            setTextSize(defaultSize / getResources().getDisplayMetrics().scaledDensity);
            setTextColor(defaultColor);
        }
    }

    @Override
    public void setDefaultSize(int defaultSize) {
        // These four setters only store the value; it applies at the next setSelected call.
        this.defaultSize = defaultSize;
    }

    @Override
    public void setSelectSize(int selectSize) {
        this.selectSize = selectSize;
    }

    @Override
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }


    @Override
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Re-pads for the new size unless the stored font resolves to Typeface.DEFAULT.
        modifyBottom(Typeface.DEFAULT == FontProvider.getTypeface(font));
    }

    private void modifyBottom(boolean bDefault) {
        // The extra padding is the text size in pixels divided by 7.5 and truncated; a size of 30
        // px adds 4 px.
        float textSize = getTextSize();
        if (bDefault) {
            return ;
        }

        // Bottom-aligned text gets the extra at the top, and every other vertical gravity gets it
        // at the bottom. While gravity is still -1, the default branch applies with the saved
        // paddings still at 0.
        switch (gravity) {
            case Gravity.BOTTOM:
                setPadding(left,top+(int)(textSize/7.5),right,bottom);
                break;
            case Gravity.CENTER:
            case Gravity.CENTER_VERTICAL:
                setPadding(left,top,right,bottom+(int)(textSize/7.5));
                break;
            default:
                setPadding(left,top,right,bottom+(int)(textSize/7.5));
                break;
        }
    }
}
