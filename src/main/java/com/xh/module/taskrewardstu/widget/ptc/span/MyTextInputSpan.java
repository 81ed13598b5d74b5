/*
 * A ReplacementSpan that draws a fixed-width, single-line input cell inside a TextView: an
 * underline, the typed text clipped to the cell and scrolled sideways, and a cursor while focused.
 * The text lives in a StringBuilder with a cursor index. Editing calls (commitText, delChar,
 * forwardDelChar, dpadLeft/dpadRight) change it, measure widths again and call updateScrollX so
 * the cursor stays in view. Widths are measured with mPaint, which is created on the first draw,
 * so measurements return 0 until then. Horizontal drags scroll the content and ask an ancestor
 * ViewPager not to intercept, and setFocus maps a tap x to a cursor index.
 */
package com.xh.module.taskrewardstu.widget.ptc.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.daltezo.text.drawable.CursorDrawable;
import com.daltezo.text.utils.PTCLogUtils;
import com.daltezo.text.utils.SizeUtils;
import com.xh.module.taskrewardstu.widget.ptc.CustomInputSpanListener;
import com.xh.module.taskrewardstu.widget.ptc.CustomInputTextViewCallback;

/**
 * 编辑span
 */
public class MyTextInputSpan extends ReplacementSpan implements CustomInputSpanListener {


    private static final String TAG = MyTextInputSpan.class.getSimpleName();

    public static final boolean DEBUG = false;

    private CursorDrawable mCursorDrawable;
    /**
     * 输入下划线颜色值
     */
    private int mTextAreaColor;
    private Paint mPaint;
    /**
     * ReplacementSpan设置的宽高
     */
    private float mWidth;
    /**
     * Stroke width of the underline: 2dp converted to pixels.
     */
    private float mStrokeWidth = SizeUtils.INSTANCE.dp2px(2F);

    /**
     * 是否获得焦点
     */
    private boolean mIsFocus;

    private ViewPager mParentViewPager;

    private StringBuilder mText = new StringBuilder();

    /**
     * 控件限制的长度
     */
    private int mLimitLength = -1;
    /**
     * Index, content type and keyboard type are only stored and returned by their getters and
     * setters here; -1 means not set.
     */
    private int mIndex = -1;

    /**
     * span的类型
     */
    private int mContentType = 2;

    private int mKeyboardType = -1;

    /**
     * 内容偏移的X轴的值
     */
    private float mScrollX;

    /**
     * 文本内容的宽度
     */
    private float mContentWidth;
    /**
     * 光标展示在视图的宽度
     */
    private float mCursorContentWidth;

    /**
     * 记录点击的事件位置
     */
    private float mTouchDown = -1;
    /**
     * 记录滑动的事件位置
     */
    private float mLastPoint = -1;
    /**
     * 切换焦点的临界
     */
    private int mTouchSlop;

    /**
     * Read by commitText: 0 replaces the whole text, any other value inserts at mCursorPosition.
     */
    private int inputMode = 0;//0:提交时替换整个文本 其他:在光标处插入

    /**
     * 光标位置
     */
    private int mCursorPosition;
    /**
     * Set to -1 by resetComposing, and measureContentWidth also clears it when it lies past the
     * cursor.
     */
    private int mComposingStartPosition = -1;
    private float mComposingStartWidth;
    private boolean mCanClick;

    /**
     * Cell rectangle in TextView coordinates, filled in on each draw; containIn and setFocus read
     * it, so it stays empty until the first draw.
     */
    private RectF mBounds = new RectF();

    public MyTextInputSpan(int cursorColor, int textAreaColor, float cellWidth) {
        if (cellWidth < 0) {
            return;
        }
        mCursorDrawable = new CursorDrawable(cursorColor);
        mTextAreaColor = textAreaColor;
        // The cell width goes through SizeUtils.oddIntToUpperEven; a negative cellWidth returns
        // before any field is set.
        mWidth = SizeUtils.INSTANCE.oddIntToUpperEven(cellWidth);
    }

    public void setTextAreaColor(int textAreaColor) {
        mTextAreaColor = textAreaColor;
    }

    public void setLimitLength(int limitLength) {
        mLimitLength = limitLength;
    }

    public void setText(String text) {
        // Replaces the content without moving the cursor or measuring again.
        mText.delete(0, mText.length());
        mText.append(text);
    }

    public void setCanClick(boolean mCanClick) {
        this.mCanClick = mCanClick;
    }

    /**
     * 0:提交时替换整个文本 其他:在光标处插入
     */
    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    @Override
    public int getLimitLength() {
        return mLimitLength;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Copies the paint's font metrics so the line keeps the text's height, while the returned
        // width is always mWidth, whatever the content length.
        if (fm != null) {
            fm.ascent = paint.getFontMetricsInt().ascent;
            fm.descent = paint.getFontMetricsInt().descent;
            fm.top = paint.getFontMetricsInt().top;
            fm.bottom = paint.getFontMetricsInt().bottom;
        }
        return (int) mWidth;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // mPaint copies the TextView paint on the first draw, and every measurement depends on it,
        // so the widths are measured here for the first time.
        if (mPaint == null) {
            mPaint = new Paint(paint);
            mPaint.setAntiAlias(true);//设置抗锯齿
            measureContentWidth();//绘制的时候对文本大小进行评估。
        }
        // Sets colour and stroke on the paint passed in, which is then used for both the underline
        // and the text.
        paint.setColor(mTextAreaColor);
        paint.setStrokeWidth(mStrokeWidth);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // Vertical extent runs from the font top to the font bottom around baseline y, so the
        // underline sits at the font bottom.
        mBounds.set(x, y + fontMetricsInt.top, x + mWidth, y + fontMetricsInt.bottom);
        canvas.save();

        // Clipping hides scrolled text outside the cell.
        canvas.clipRect(mBounds);

        canvas.drawLine(mBounds.left, mBounds.bottom, mBounds.right, mBounds.bottom, paint);

        // Moves the text origin left by the scroll offset: with x=100 and mScrollX=30 the text
        // starts at 70, and its first 30px are clipped.
        canvas.translate(x - mScrollX, 0);

        canvas.drawText(mText.toString(), 0, y, paint);
        if (mIsFocus) {
            float offsetX = mCursorDrawable.getStrokeWidthOffset();
            // At cursor width 0 the cursor is shifted right by the drawable's stroke offset to
            // stay inside the clip; otherwise it sits at the prefix width minus that offset.
            float cursorLeft = (mCursorContentWidth == 0 ? offsetX : mCursorContentWidth - offsetX);
            canvas.translate(cursorLeft, top);
            mCursorDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        // The return value tells the caller whether this span consumed the event.
        boolean isHandle = true;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The first touch attaches the cursor drawable to the TextView and reads the touch
                // slop.
                if (mCursorDrawable.getCallback() == null) {
                    mCursorDrawable.setCallback(textView);
                    mTouchSlop = ViewConfiguration.get(textView.getContext()).getScaledTouchSlop();
                }
                mTouchDown = event.getX();
                mLastPoint = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float xT = event.getX();
                // UP returns false when the finger moved less than the touch slop from DOWN, and
                // true otherwise.
                isHandle = Math.abs(xT - mTouchDown) >= mTouchSlop;
                mTouchDown = -1;
                mLastPoint = -1;

                break;
            case MotionEvent.ACTION_MOVE:
                // Nothing to scroll when the text is empty or fits inside the cell.
                if (TextUtils.isEmpty(mText) || mContentWidth < mWidth) {
                    isHandle = false;
                    break;
                }

                float xM = event.getX();
                float distance = xM - mLastPoint;
                // Moves of 4px or less, and moves with no recorded DOWN, are ignored.
                if (mLastPoint < 0 || Math.abs(distance) <= 4) {
                    isHandle = false;
                    break;
                }
                // A rightward drag shows earlier text by lowering mScrollX; at the left edge it
                // clamps to 0 and does not block the ViewPager.
                if (distance > 0) {
                    if (mScrollX <= 0) {//滑动到最左边时放行，让ViewPage滑动
                        mScrollX = 0;
                        break;
                    } else {
                        disallowViewPagerInterceptTouchEvent(textView.getParent(), true);
                        // This can go below 0 by at most one step (mScrollX=5, distance 10 gives
                        // -5), and the next rightward drag clamps it to 0.
                        mScrollX -= (distance);
                        mLastPoint = event.getX();
                        break;
                    }

                } else if (distance < 0) {
                    // Largest scroll: content 300px in a 200px cell gives 100.
                    float moveDis = mContentWidth - mWidth;
                    if (moveDis == 0) {
                        isHandle = false;
                        break;
                    }
                    // At the right limit the value is clamped and the ViewPager is not blocked.
                    if (moveDis > 0 && mScrollX >= moveDis) {
                        mScrollX = moveDis;//滑动到最右边时放行，让ViewPage滑动
                        break;
                    }
                    disallowViewPagerInterceptTouchEvent(textView.getParent(), true);
                    mScrollX -= (distance);
                    mLastPoint = event.getX();
                    break;
                }
                isHandle = false;
                break;

            default:
                break;
        }
        return isHandle;
    }

    private void disallowViewPagerInterceptTouchEvent(ViewParent parent, boolean disallowIntercept) {
        //向上查找所在的ViewPager，阻止其拦截触摸事件
        if (mParentViewPager != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            return;
        }
        if (parent != null) {
            if (parent instanceof ViewPager) {
                mParentViewPager = (ViewPager) parent;
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            } else {
                disallowViewPagerInterceptTouchEvent(parent.getParent(), disallowIntercept);
            }

        }
    }


    @Override
    public boolean containIn(float x, float y) {
        // Tests against the bounds from the last draw; before any draw the rectangle is empty and
        // this returns false.
        return mBounds.contains(x, y);
    }

    @Override
    public void initFocus(TextView tv, boolean isFocus, float x) {
        if (mCursorDrawable.getCallback() == null) {
            mCursorDrawable.setCallback(tv);
            mTouchSlop = ViewConfiguration.get(tv.getContext()).getScaledTouchSlop();
        }
        mIsFocus = isFocus;
        mCursorDrawable.setStatus(isFocus);
        // Initial focus always puts the cursor after the last character.
        mCursorPosition = mText.length();
        measureCursorContentWidth();
    }

    /**
     * 根据点击的位置计算光标在文本的位置
     */
    @Override
    public void setFocus(boolean isFocus, float x) {
        // Leaving or gaining focus ends any composing state, and on losing focus the cursor
        // position and width are left as they were.
        resetComposing();
        mIsFocus = isFocus;
        mCursorDrawable.setStatus(isFocus);
        if (!mIsFocus) {
            return;
        }
        // Turns the tap into content coordinates: left 100, scroll 30, tap 150 gives 80.
        float contentX = x - mBounds.left + mScrollX;
        selectChar(contentX);
        measureCursorContentWidth();
    }

    @Override
    public boolean isCanClick() {
        return mCanClick;
    }

    /**
     * 更新光标位置
     */
    @Override
    public void onClick(TextView textView, float x, float y) {
        // Focus changes go through the TextView when it implements CustomInputTextViewCallback,
        // and that TextView decides which span gets setFocus.
        if (textView instanceof CustomInputTextViewCallback) {
            ((CustomInputTextViewCallback) textView).updateFocus(this, x, y);
        }
    }

    //提交文本
    @Override
    public boolean commitText(TextView textView, String text) {
        if (inputMode == 0) {
            // Replace mode puts the cursor at the end of the new text.
            setText(text);
            mCursorPosition = text.length();
            resetComposing();
        } else {
            mText.insert(mCursorPosition, text);
            mCursorPosition += text.length();
        }

        // Before the first draw nothing is measured; draw measures later.
        if (mPaint != null) {
            measureContentWidth();
            // Scrolls by the width of the committed text.
            updateScrollX(getMeasureTextWidth(text));
        }
        return true;
    }


    @Override
    public synchronized boolean setComposingText(TextView textView, String text) {
        return true;
    }


    @Override
    public void finishComposingText() {
        resetComposing();
    }

    @Override
    public void delChar() {
        // getOffsetBefore steps back one whole character, so a surrogate pair is deleted as one
        // unit; at cursor 0 it deletes an empty range.
        int preColIndex = TextUtils.getOffsetBefore(mText, mCursorPosition);
        if (preColIndex >= 0 && preColIndex < mText.length()) {
            mText.delete(preColIndex, mCursorPosition);
            mCursorPosition = preColIndex;
            updateScrollCursorByContent();
        }
    }

    /**
     * 根据文本内容更新光标位置
     */
    private void updateScrollCursorByContent() {
        //更新光标和文本内容
        mCursorDrawable.setLongShow(true);
        // Scrolls by the change in total text width, which is negative after a deletion.
        float oldContentWidth = mContentWidth;
        measureContentWidth();
        updateScrollX(mContentWidth - oldContentWidth);
    }

    /**
     * 根据光标位置更新视图
     */
    private void updateScrollCursor() {
        //更新光标和文本内容
        mCursorDrawable.setLongShow(true);
        // Scrolls by how far the cursor x moved; measureContentWidth refreshes mCursorContentWidth
        // as part of its work.
        float oldContentWidth = mCursorContentWidth;
        measureContentWidth();
        updateScrollX(mCursorContentWidth - oldContentWidth);
    }

    @Override
    public void forwardDelChar() {
        // Deletes the character after the cursor; at the end getOffsetAfter returns the length, so
        // nothing is removed, and the scroll is left unchanged.
        int nextColIndex = TextUtils.getOffsetAfter(mText, mCursorPosition);
        if (nextColIndex <= mText.length()) {
            mText.delete(mCursorPosition, nextColIndex);
            measureContentWidth();
        }
    }

    @Override
    public String getText() {
        return mText.toString();
    }

    @Override
    public void dpadLeft() {
        // At cursor 0 the offset stays 0, so the cursor does not move.
        int preCursorIndex = TextUtils.getOffsetBefore(mText, mCursorPosition);
        if (preCursorIndex >= 0 && preCursorIndex < mText.length()) {
            mCursorPosition = preCursorIndex;
            updateScrollCursor();
        }
    }

    @Override
    public void dpadRight() {
        int nextCursorIndex = TextUtils.getOffsetAfter(mText, mCursorPosition);
        if (nextCursorIndex >= 0 && nextCursorIndex <= mText.length()) {
            mCursorPosition = nextCursorIndex;
            updateScrollCursor();
        }
    }

    /**
     * 根据点击的位置重新计算光标下标
     */
    private void selectChar(float x) {
        // Finds the first prefix length whose width is greater than x, from 1 up to the text
        // length. For "abc" with prefix widths 10, 20 and 30, x=15 gives cursor 2, and any x below
        // 10 still gives 1.
        if (mPaint == null || mText.length() <= 0) {
            return;
        }
        int i = 1;
        while (i < mText.length()) {
            if (x >= getMeasureTextWidth(mText, 0, i)) {
                i++;
            } else {
                break;
            }
        }
        mCursorPosition = i;
    }

    /**
     * 更新当前偏移的X轴值（刷新UI）
     */
    private void updateScrollX(float scrollLength) {
        // While the cursor x is inside the cell the scroll is 0. When the cursor is at the end of
        // the text, the end is aligned to the right edge (cell 200, cursor 260 gives scroll 60).
        // Otherwise the scroll is shifted by the given delta.
        if (mCursorContentWidth > mWidth) {
            if (mCursorContentWidth >= mContentWidth) {
                mScrollX = mCursorContentWidth - mWidth;
            } else {
                mScrollX += scrollLength;
            }
        } else {
            mScrollX = 0;
        }
    }

    /**
     * 文本内容测量
     */
    private void measureContentWidth() {
        // Total width is the width before the cursor plus the width after it, each measured on its
        // own.
        measureCursorContentWidth();
        float contentAfterWidth = getMeasureTextWidth(mText, mCursorPosition, mText.length());
        mContentWidth = (mCursorContentWidth + contentAfterWidth);
        if (mComposingStartPosition > mCursorPosition) {
            PTCLogUtils.eTag(TAG, "mComposingStartPosition = [" + mComposingStartPosition + "], mCursorPosition = [" + mCursorPosition + "]");
            mComposingStartPosition = -1;
        }
    }

    /**
     * 光标展示内容区域测量
     */
    private void measureCursorContentWidth() {
        mCursorContentWidth = getMeasureTextWidth(mText, 0, mCursorPosition);
    }

    private float getMeasureTextWidth(CharSequence charSequence) {
        return getMeasureTextWidth(charSequence, 0, charSequence.length());
    }

    private float getMeasureTextWidth(CharSequence charSequence, int start, int end) {
        // Empty text or no paint gives 0, and a failed measureText is logged and also gives 0.
        if (TextUtils.isEmpty(charSequence) || mPaint == null) {
            return 0;
        }
        float width = 0;
        try {
            width = mPaint.measureText(charSequence, start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    private void resetComposing() {
        mComposingStartPosition = -1;
        mComposingStartWidth = 0;
    }


    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public void setContentType(int mContentType) {
        this.mContentType = mContentType;
    }

    public void setKeyboardType(int mKeyboardType) {
        this.mKeyboardType = mKeyboardType;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getContentType() {
        return mContentType;
    }

    public int getKeyboardType() {
        return mKeyboardType;
    }
}
