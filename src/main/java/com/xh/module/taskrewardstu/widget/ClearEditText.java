/*
 * An EditText that shows its right compound drawable as a clear icon only while it has focus and
 * holds text. A touch released over the right padding empties the field and then notifies a
 * ClearClickListener. The drawables set in layout are captured at construction, and only the left
 * one is kept visible. Focus changes and text changes both go through onTextChanged, which decides
 * whether to show the icon.
 */
package com.xh.module.taskrewardstu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Description:带清除按键的EditText
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Compound drawables come in left, top, right, bottom order, so indexes 0 and 2 are the left
     * drawable and the clear icon.
     */
    private Drawable left;
    private Drawable right;
    private boolean hasFocus = false;
    private ClearClickListener listener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWedgits(attrs);
    }

    private void initWedgits(AttributeSet attrs) {
        try {
            left = getCompoundDrawables()[0];
            right = getCompoundDrawables()[2];
            initDatas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDatas() {
        try {
            // Starts with the icon hidden; any top or bottom drawable from layout is dropped here
            // too.
            setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
            addListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addListeners() {
        try {
            setOnFocusChangeListener(this);
            addTextChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置清除按钮点击事件监听器
     */
    public void setClearListener(ClearClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus the clear icon is hidden.
        if (hasFocus) {
            if (TextUtils.isEmpty(s)) {
                setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
            } else {
                // If no right drawable was captured, reads it from the view again before showing
                // it.
                if (right == null) {
                    right = getCompoundDrawables()[2];
                }
                setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                int eventX = (int) event.getX();
                // getCompoundPaddingRight includes the icon width. For example, with width 400 and
                // compound padding 60, releases at x of 340 or more clear the field.
                if (getWidth() - eventX <= getCompoundPaddingRight()) {
                    if (!TextUtils.isEmpty(getText().toString())) {
                        // Emptying the text re-enters onTextChanged, which hides the icon before
                        // the listener runs.
                        setText("");
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event still reaches super so cursor placement and focus keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            this.hasFocus = hasFocus;
            // Re-checks icon visibility against the current text under the new focus state.
            onTextChanged(getText(), 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface ClearClickListener {
        /**
         * 点击清除按钮回调方法
         */
        void onClick();
    }
}
