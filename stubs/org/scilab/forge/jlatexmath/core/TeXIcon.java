// Stand-in for JLaTeXMath's TeXIcon (Android port): instead of typesetting, it draws the formula's
// source text on one line with AjLatexMath's paint at the pixel size, inside its insets.
package org.scilab.forge.jlatexmath.core;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TeXIcon {
    private final String mText;
    private final float mSize;
    private Insets mInsets = new Insets(0, 0, 0, 0);

    TeXIcon(String text, float size) {
        mText = text;
        mSize = size;
    }

    public void setInsets(Insets insets) {
        mInsets = insets;
    }

    private Paint paint() {
        Paint paint = AjLatexMath.getPaint();
        paint.setTextSize(mSize);
        return paint;
    }

    public int getIconWidth() {
        return (int) Math.ceil(paint().measureText(mText)) + mInsets.left + mInsets.right;
    }

    public int getIconHeight() {
        Paint.FontMetricsInt fm = paint().getFontMetricsInt();
        return fm.descent - fm.ascent + mInsets.top + mInsets.bottom;
    }

    public void paintIcon(Canvas canvas, int x, int y) {
        Paint paint = paint();
        canvas.drawText(mText, x + mInsets.left, y + mInsets.top - paint.getFontMetricsInt().ascent, paint);
    }
}
