/*
 * A text view that hosts several editable spans and forwards keyboard input to whichever span
 * holds focus. initFirstFocus or updateFocus moves focus: the new span is focused, the previous
 * one is unfocused, and the new one is stored. The input connection callbacks then pass text,
 * composition, deletions and arrow keys to that stored span and redraw. Ellipsis mode, fixed at
 * construction, keeps the platform's movement method and input connection instead.
 */
package com.xh.module.taskrewardstu.widget.ptc

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import com.daltezo.text.core.PowerTextInputConnection
import com.daltezo.text.core.PowerTextMovementMethod
import com.daltezo.text.drawable.CursorDrawable
import com.daltezo.text.listener.InputConnectionCallback
import com.xh.module.taskrewardstu.R

/**
 * Text view that routes input connection events to the currently focused input span.
 */
open class HandWriteTextInputView : AppCompatTextView, CustomInputTextViewCallback,
    InputConnectionCallback {
    /**
     * The single span that receives input, null until a span is first focused. Unfocusing a span
     * never clears this reference, so later input still reaches the same span.
     */
    private var mFocusInputSpan: CustomInputSpanListener? = null
    /**
     * Set only through init; when true the view keeps platform editing behaviour instead of
     * routing input to spans.
     */
    private var mIsEllipsis = false
    private var mParentScrollView: ScrollView? = null

    constructor(context: Context, isEllipsis: Boolean) : super(context) {
        init(isEllipsis, false)
    }

    @kotlin.jvm.JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
    ) : super(context, attrs, defStyleAttr) {
        // Both flags default to false when the attributes are absent, and the typed array is read
        // fully before recycle().
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HandWriteTextInputView)
        val isEllipsisAttr = ta.getBoolean(R.styleable.HandWriteTextInputView_is_ellipsis, false)
        val isEditable = ta.getBoolean(R.styleable.HandWriteTextInputView_is_editable, false)
        ta.recycle()
        init(isEllipsisAttr, isEditable)
    }

    /**
     * This only turns focusability on, never off; setEditable can also disable it.
     */
    private fun init(isEllipsis: Boolean, isEditable: Boolean) {
        mIsEllipsis = isEllipsis
        if (!mIsEllipsis) {
            movementMethod = PowerTextMovementMethod
        }
        if (isEditable) {
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    fun setEditable(isEditable: Boolean) {
        isFocusable = isEditable
        isFocusableInTouchMode = isEditable
    }

    /**
     * Unfocuses the current span with x = -1 but keeps it as the input target.
     */
    fun hideCursorDrawable() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan!!.setFocus(false, -1.0f)
        }
    }

    fun initFirstFocus(
        inputSpan: CustomInputSpanListener, x: Float,
        y: Float
    ) {
        // Same as updateFocus except the span is set up through initFocus, which also receives
        // this view; if the span is already the focused one, only this call happens.
        inputSpan.initFocus(this, true, x)
        when {
            mFocusInputSpan == null -> {
                mFocusInputSpan = inputSpan
            }
            mFocusInputSpan !== inputSpan -> {
                mFocusInputSpan!!.setFocus(false, x)
                mFocusInputSpan = inputSpan
            }
        }
    }

    override fun updateFocus(
        inputSpan: CustomInputSpanListener, x: Float,
        y: Float
    ) {
        // The new span is focused before the old one is unfocused; picking the current span again
        // just refreshes its focus at x.
        inputSpan.setFocus(true, x)
        when {
            mFocusInputSpan == null -> {
                mFocusInputSpan = inputSpan
            }
            mFocusInputSpan !== inputSpan -> {
                mFocusInputSpan!!.setFocus(false, x)
                mFocusInputSpan = inputSpan
            }
        }
    }

    override fun commitText(text: String) {
        if (mFocusInputSpan != null) {
            // A limit of zero or less means no limit. Input is rejected whole, never truncated:
            // with limit 4 and current length 3, committing "ab" gives 3 + 2 = 5 > 4, so nothing
            // is inserted.
            val limitLength = mFocusInputSpan!!.limitLength
            val currentLength = mFocusInputSpan!!.text.length
            if (limitLength > 0) {
                if (currentLength >= limitLength
                    || currentLength + text.length > limitLength
                ) {
                    return
                }
            }
            when {
                // Redraw only when the span reports that it accepted the text.
                mFocusInputSpan!!.commitText(this, text) -> {
                    invalidate()
                }
                else -> {
                }
            }
        }
    }

    override fun setComposingText(text: String) {
        if (mFocusInputSpan != null) {
            when {
                mFocusInputSpan!!.setComposingText(this, text) -> {
                    invalidate()
                }
                else -> {
                }
            }
        }
    }

    override fun finishComposingText() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan!!.finishComposingText()
            invalidate()
        }
    }

    /**
     * Both read through to the focused span and are null when none is focused.
     */
    val currentInputSpan: CustomInputSpanListener?
        get() = mFocusInputSpan
    val currentText: String?
        get() = mFocusInputSpan?.text

    /**
     * Deletions and the end of composition always redraw, while the arrow-key handlers below leave
     * redrawing to the span.
     */
    override fun delChar() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan!!.delChar()
            invalidate()
        }
    }

    override fun forwardDelChar() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan!!.forwardDelChar()
            invalidate()
        }
    }

    override fun dpadLeft() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan!!.dpadLeft()
        }
    }

    override fun dpadRight() {
        if (mFocusInputSpan != null) {
            mFocusInputSpan!!.dpadRight()
        }
    }

    /**
     * Walks parents recursively and returns the nearest ScrollView ancestor, or null once a parent
     * is not a View.
     */
    private fun getParentScrollView(view: View?): ScrollView? {
        if (view == null) {
            return null
        }
        val parent = view.parent
        var parentView: View? = null
        if (parent is View) {
            parentView = parent
        }
        var scrollView: ScrollView? = null
        if (parentView is ScrollView) {
            scrollView = parentView
        }
        return scrollView ?: getParentScrollView(parentView)
    }

    override fun onFocusChanged(
        focused: Boolean, direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Losing view focus unfocuses the span but keeps mFocusInputSpan, so later input still
        // goes to it.
        if (!focused) {
            if (mFocusInputSpan != null) {
                mFocusInputSpan!!.setFocus(false, -1.0f)
            }
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Accepting CursorDrawable lets a cursor drawable invalidate and schedule redraws on this
        // view.
        return who is CursorDrawable || super.verifyDrawable(who)
    }

    override fun onCheckIsTextEditor(): Boolean {
        // Outside ellipsis mode the view always reports itself as a text editor, so the soft
        // keyboard can attach.
        return !mIsEllipsis || super.onCheckIsTextEditor()
    }

    /**
     * dispatch to [PowerTextInputConnection] unless the view is in ellipsis mode
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // The custom connection is given this view, which implements InputConnectionCallback
        // through the overrides above.
        return if (mIsEllipsis) {
            super.onCreateInputConnection(outAttrs)
        } else PowerTextInputConnection(
            this, true
        )
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val startSelection = this.selectionStart
        val endSelection = this.selectionEnd
        // Only a fresh press clears a selection; moves and releases pass straight to super.
        if (startSelection != endSelection && event.actionMasked == MotionEvent.ACTION_DOWN
        ) {
            Log.w(TAG, "startSelection = [$startSelection], endSelection = [$endSelection]")
            // reset the text so that the pending selection is cleared
            val text = this.text
            this.text = null
            this.text = text
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    companion object {
        private val TAG = HandWriteTextInputView::class.java.simpleName
    }
}
