/*
 * A text view that edits its own content: it receives input-method calls as
 * InputConnectionCallback and forwards each one to the InputSpanListener that currently has focus,
 * redrawing after edits. updateFocus must pick a span first; until then every input callback does
 * nothing because mFocusInputSpan is null. The first updateFocus also registers a
 * KeyboardOnGlobalChangeListener, which reports keyboard show and hide back through
 * onKeyboardStateChanged. Ellipsis mode keeps the stock movement method and input connection
 * instead of the custom ones.
 */
package com.daltezo.text.core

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

import com.daltezo.text.R
import com.daltezo.text.drawable.CursorDrawable
import com.daltezo.text.listener.InputConnectionCallback
import com.daltezo.text.listener.InputSpanListener
import com.daltezo.text.listener.InputTextViewCallback
import com.daltezo.text.listener.KeyboardLayoutListener
import com.daltezo.text.utils.IMUtils

/**
 * Desc 带光标和键盘弹出的输入框
 */
public open class TextInputView : AppCompatTextView,
                                  InputTextViewCallback,
                                  InputConnectionCallback,
                                  KeyboardLayoutListener {
    companion object {
        private val TAG = TextInputView::class.java.simpleName
    }

    /**
     * Passes false for editable, so this constructor leaves focusability as the superclass set it;
     * call setEditable(true) to take input.
     */
    constructor(context: Context, isEllipsis: Boolean) : super(context) {
        init(isEllipsis, false)
    }

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = android.R.attr.textViewStyle) : super(context,
                                                attrs,
                                                defStyleAttr) {
        // Both flags default to false when the attribute is absent; they are copied into locals
        // before the typed array is recycled.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TextInputView)
        val isEllipsis = ta.getBoolean(R.styleable.TextInputView_is_ellipsis, false)
        val isEditable = ta.getBoolean(R.styleable.TextInputView_is_editable, false)
        ta.recycle()
        init(isEllipsis, isEditable)
    }

    /**
     * The span that gets typed text, deletes and cursor moves; null means input is ignored.
     */
    private var mFocusInputSpan: InputSpanListener? = null

    /**
     * Set once at construction; true turns off the custom movement method and the custom input
     * connection.
     */
    private var mIsEllipsis = false

    /**
     * Found by walking up the parent chain the first time the keyboard covers the focus point,
     * then reused.
     */
    private var mParentScrollView: ScrollView? = null

    private var mKeyboardChangeListener: KeyboardOnGlobalChangeListener? = null

    private fun init(isEllipsis: Boolean, isEditable: Boolean) {
        //设置段落的省略状态
        mIsEllipsis = isEllipsis
        //启用移动方式
        if (!isEllipsis) {
            // Ellipsis views keep the default movement method, so touches are not routed through
            // PowerTextMovementMethod.
            movementMethod = PowerTextMovementMethod
        }
        //是否可编辑
        if (isEditable) {
            // Only ever turns focusability on; unlike setEditable, false here does not clear it.
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    public fun setEditable(isEditable: Boolean) {
        isFocusable = isEditable
        isFocusableInTouchMode = isEditable
    }

    public fun hideCursorDrawable() {
        mFocusInputSpan?.setFocus(false, -1F)
    }

    /**
     * The new span is focused at x before the comparison, so tapping the same span again still
     * moves its cursor; the input method is restarted only when the focused span changes, while
     * the keyboard is shown on every call.
     */
    override fun updateFocus(inputSpan: InputSpanListener, x: Float, y: Float) {
        inputSpan.setFocus(true, x)

        when (mFocusInputSpan) {
            null -> {
                mFocusInputSpan = inputSpan
                IMUtils.restartSoftInput(this)
            }
            inputSpan -> {
                //焦点未变化
            }
            else -> {
                //之前存在的焦点删掉，切换新的焦点
                mFocusInputSpan?.setFocus(false, x)
                // The old span is unfocused first so only one span shows a cursor.
                mFocusInputSpan = inputSpan
                IMUtils.restartSoftInput(this)
            }
        }
        //软键盘状态改变的监听
        initKeyboardChangeListener(y)
        //显示软键盘
        IMUtils.showSoftInput(this)
    }

    /**
     * The listener is added to the view tree once per attachment; later calls only update the y it
     * reports back.
     */
    private fun initKeyboardChangeListener(y: Float) {
        if (null == mKeyboardChangeListener) {
            mKeyboardChangeListener = KeyboardOnGlobalChangeListener(this)
            mKeyboardChangeListener?.setKeyboardLayoutListener(this)
            viewTreeObserver?.addOnGlobalLayoutListener(mKeyboardChangeListener)
        }
        mKeyboardChangeListener?.setFocusY(y)
    }

    override fun commitText(text: String) {
        mFocusInputSpan?.let { focusSpan ->
            val limitLength = focusSpan.getLimitLength()
            val length = focusSpan.getText().length
            // A limit of 0 or less means no limit. With a limit of 5, length 5 hits the first
            // test, and length 3 plus "abc" gives 6 > 5; either way nothing is committed, the
            // keyboard hides and the span loses its cursor.
            if (limitLength in 1..length || (limitLength > 0 && length + text.length > limitLength)) {
                //输入超过最大长度，隐藏键盘及失去焦点
                IMUtils.hideSoftInput(this)
                focusSpan.setFocus(false, -1F)
            } else {
                // The span reports whether its content changed, and only then is the view redrawn.
                if (focusSpan.commitText(this, text)) {
                    invalidate()
                }
            }
        }
    }

    override fun setComposingText(text: String) {
        mFocusInputSpan?.let { focusSpan ->
            if (focusSpan.setComposingText(this, text)) {
                invalidate()
            }
        }
    }

    override fun finishComposingText() {
        mFocusInputSpan?.let { focusSpan ->
            //先结束合成态的输入，再去重绘界面
            focusSpan.finishComposingText()
            invalidate()
        }
    }


    override fun delChar() {
        mFocusInputSpan?.let { focusSpan ->
            //向前删除
            focusSpan.delChar()
            invalidate()
        }
    }

    override fun forwardDelChar() {
        mFocusInputSpan?.let { focusSpan ->
            //向后删除
            focusSpan.forwardDelChar()
            invalidate()
        }
    }

    override fun dpadLeft() {
        mFocusInputSpan?.let { focusSpan ->
            //光标左移
            focusSpan.dpadLeft()
        }
    }

    override fun dpadRight() {
        mFocusInputSpan?.let { focusSpan ->
            //光标右移
            focusSpan.dpadRight()
        }
    }

    /**
     * With focusY 1500 and keyboardHeight 800 the ScrollView scrolls to y 700; smoothScrollTo
     * takes an absolute position, so any earlier scroll offset is replaced.
     */
    override fun onKeyboardStateChanged(isActive: Boolean, focusY: Float, keyboardHeight: Int) {
        if (isActive) {
            if (focusY > keyboardHeight) {
                //计算输入框位置是否被键盘遮挡了
                if (null == mParentScrollView) {
                    mParentScrollView = getParentScrollView(this)
                }
                //计算出被遮挡的高度，执行上移
                mParentScrollView?.smoothScrollTo(0, (focusY - keyboardHeight).toInt())
            }
        } else {
            // Hiding the keyboard only removes the cursor; mFocusInputSpan keeps its value, so
            // later input still reaches that span.
            hideCursorDrawable()
        }
    }

    /**
     * Recurses up the parents and returns the first ScrollView, or null once a parent is not a
     * View.
     */
    private fun getParentScrollView(view: View?): ScrollView? {
        if (null == view) {
            return null
        }

        val parent = view.parent
        val parentView = if (parent is View) parent else null

        var parentScrollView = if (parentView is ScrollView) parentView else null
        if (null == parentScrollView) {
            parentScrollView = getParentScrollView(parentView)
        }

        return parentScrollView
    }

    /**
     * 失去焦点时，隐藏光标显示
     */
    override fun onFocusChanged(focused: Boolean,
                                direction: Int,
                                previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Losing view focus unfocuses the span and hides the keyboard, but mFocusInputSpan is
        // kept.
        if (!focused) {
            mFocusInputSpan?.setFocus(false, -1F)
            IMUtils.hideSoftInput(this)
        }
    }

    /**
     * Lets CursorDrawable instances invalidate and schedule against this view.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        return who is CursorDrawable || super.verifyDrawable(who)
    }

    /**
     * Outside ellipsis mode the view always reports itself as a text editor, so the input method
     * connects to it.
     */
    override fun onCheckIsTextEditor(): Boolean {
        return !mIsEllipsis || super.onCheckIsTextEditor()
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        return if (mIsEllipsis) {
            super.onCreateInputConnection(outAttrs)
        } else {
            // Non-ellipsis views get the custom connection, with this view passed as its callback.
            PowerTextInputConnection(this, true)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val startSelection: Int = selectionStart
        val endSelection: Int = selectionEnd
        // A touch down while a selection range exists sets the same text again, after clearing it
        // to null, before the touch is passed on.
        if (startSelection != endSelection && event.actionMasked == MotionEvent.ACTION_DOWN) {
            Log.w(TAG, "startSelection = [$startSelection], endSelection = [$endSelection]")
            val text = text
            setText(null)
            setText(text)
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * Removing and nulling the listener lets updateFocus register a new one after the view is
     * attached again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //删除新增的软键盘改变监听
        mKeyboardChangeListener?.let { keyboardChangeListener ->
            viewTreeObserver?.removeOnGlobalLayoutListener(keyboardChangeListener)
            mKeyboardChangeListener = null
        }
    }
}
