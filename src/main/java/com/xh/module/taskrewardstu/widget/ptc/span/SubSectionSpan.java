/*
 * A TextSpan for a clickable sub-question of a choice question; its colour and clickability come
 * from a shared SectionClickHolder, and a click forwards the span to the tag handler's sub-span
 * click listener.
 */
package com.xh.module.taskrewardstu.widget.ptc.span;

import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daltezo.text.listener.OnSpanTouchListener;
import com.daltezo.text.span.TextSpan;
import com.xh.module.taskrewardstu.widget.ptc.ICustomSubSpanClickListener;
import com.xh.module.taskrewardstu.widget.ptc.SectionClickHolder;
import com.xh.module.taskrewardstu.widget.ptc.tag.CustomTagHandler;

/***
 * 选择题小题点击后的span
 */
public class SubSectionSpan<T extends CustomTagHandler> extends TextSpan implements OnSpanTouchListener {

    private SectionClickHolder mSectionHolder;
    private T mT;

    public SubSectionSpan(float textSize, SectionClickHolder sectionClickHolder, T t) {
        super(textSize, sectionClickHolder.color);
        mSectionHolder = sectionClickHolder;
        mT = t;
    }

    public SectionClickHolder getSectionHolder() {
        return mSectionHolder;
    }

    /**
     * Applies the holder's current colour again after it has changed.
     */
    public void updateSectionColor() {
        setColor(mSectionHolder.color);
    }

    @Override
    public boolean isCanClick() {
        return mSectionHolder.isCanChange;
    }

    @Override
    public boolean containIn(float x, float y) {
        // Any point reported to this span counts as a hit.
        return true;
    }

    @Override
    public void onClick(TextView textView, float x, float y) {
        // When the handler or its listener is null, the click is ignored.
        ICustomSubSpanClickListener customSpanClickListener = mT == null ? null : mT.getSubSpanClickListener();
        if (customSpanClickListener != null) {
            customSpanClickListener.onSubSectionClick(this);
        }
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        // Touch events are never consumed, so only onClick reacts.
        return false;
    }
}
