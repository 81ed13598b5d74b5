/*
 * Drives TextInputView the way a keyboard would, through the InputConnection the view creates. It
 * checks that text reaches a blank only after a tap focuses it, that focus moves with each tap,
 * and that text over a blank's limit is refused. Blank is a minimal input span that only records
 * what it is given. A second test checks the constructors' text style and that the ellipsis form
 * offers no input connection.
 */
package com.daltezo.text.core

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.daltezo.text.PowerTextCore
import com.daltezo.text.listener.InputSpanListener
import com.daltezo.text.listener.InputTextViewCallback
import com.xh.taskrewardstu.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The library's editable view routes a tap on a blank to it and typed text into the focused
 * blank. The library's callers hand in their blanks ([InputSpanListener]); this one is the test's.
 */
class TextInputViewTest : AppTest() {

    /**
     * Always 120 px wide and always hit, so a tap on its placeholder reaches onClick, which passes
     * focus back through the view's InputTextViewCallback.
     */
    private class Blank(private val limit: Int) : ReplacementSpan(), InputSpanListener {
        var typed = ""
        var focused = false
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?) = 120
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) =
            canvas.drawText(typed, x, y.toFloat(), paint)
        override fun isCanClick() = true
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent) = false
        override fun containIn(x: Float, y: Float) = true
        override fun onClick(widget: TextView, x: Float, y: Float) = (widget as InputTextViewCallback).updateFocus(this, x, y)
        override fun getLimitLength() = limit
        override fun getText() = typed
        override fun setFocus(isFocus: Boolean, x: Float) { focused = isFocus }
        /**
         * Appends whatever the view commits and reports it accepted.
         */
        override fun commitText(textView: TextView, text: String): Boolean { typed += text; return true }
        override fun setComposingText(textView: TextView, text: String) = false
        override fun finishComposingText() {}
        /**
         * Drops the last character; an empty text stays empty.
         */
        override fun delChar() { typed = typed.dropLast(1) }
        override fun forwardDelChar() {}
        override fun dpadLeft() {}
        override fun dpadRight() {}
    }

    @Test
    fun tappedBlankTakesTypedTextAndFocusMovesToTheNextTap() {
        PowerTextCore.init(app)
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TextInputView(act).apply { setEditable(true) }
        val first = Blank(2)
        val second = Blank(2)
        // Each blank covers one placeholder, at indexes 1 and 3.
        view.text = SpannableString("甲\uFFFC乙\uFFFC。").apply {
            setSpan(first, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(second, 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        act.setContentView(view)
        // Waits for layout so each blank has a place on screen to tap.
        waitUntil { view.layout != null && view.width > 0 }
        // One connection serves every commit; the view sends each one to whichever blank holds
        // focus.
        val input = view.onCreateInputConnection(EditorInfo())!!

        input.commitText("光", 1)
        assertEquals("", first.typed)   // nothing takes text before a blank is tapped

        tapOn(view, first)
        input.commitText("光", 1)
        assertEquals("光" to true, first.typed to first.focused)

        tapOn(view, second)
        input.commitText("霜", 1)
        // Tapping the second blank takes focus from the first.
        assertEquals(listOf("光", false, "霜", true), listOf(first.typed, first.focused, second.typed, second.focused))

        input.commitText("地上", 1)   // 1 + 2 is over the limit of 2: refused whole, the blank lets go
        assertEquals("霜" to false, second.typed to second.focused)
    }

    @Test
    fun layoutViewTakesTheThemesTextStyleAndAnEllipsisViewOffersNoInput() {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plain = AppCompatTextView(act, null)
        // The two-argument constructor gives the same text size and colour as an
        // AppCompatTextView.
        assertEquals(plain.textSize to plain.currentTextColor, TextInputView(act, null).let { it.textSize to it.currentTextColor })
        // The ellipsis form returns no connection, so no keyboard input reaches it.
        assertNull(TextInputView(act, true).onCreateInputConnection(EditorInfo()))
    }
}
