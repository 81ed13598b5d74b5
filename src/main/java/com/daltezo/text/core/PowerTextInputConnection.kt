/*
 * Bridges an input method to a custom View. Each text override lets BaseInputConnection update its
 * own editable first, then forwards the text to the same View through InputConnectionCallback. Key
 * events skip the base class: they are mapped to callback actions, and each key-up ends with
 * postInvalidate on the View.
 */
package com.daltezo.text.core

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import com.daltezo.text.listener.InputConnectionCallback

class PowerTextInputConnection<I>(val callback: I, fullEditor: Boolean) :
    BaseInputConnection(callback, fullEditor) where I : View, I : InputConnectionCallback {

    override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
        // Empty commits are acknowledged with true and never reach the callback.
        if (TextUtils.isEmpty(text)) return true
        super.commitText(text, newCursorPosition)
        callback.commitText(text.toString())
        return true
    }

    override fun sendKeyEvent(event: KeyEvent): Boolean {
        // Only key-up events act, so a down and up pair yields one action; every event, handled or
        // not, returns true.
        if (event.action == KeyEvent.ACTION_UP) {//在这里处理事件
            val keyCode = event.keyCode
            // Digit keys become their digit as text, e.g. KEYCODE_5 commits "5".
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {//如果是数字
                callback.commitText((keyCode - KeyEvent.KEYCODE_0).toString())
            }
            when (keyCode) {
                KeyEvent.KEYCODE_DEL -> {
                    callback.delChar()
                }
                KeyEvent.KEYCODE_FORWARD_DEL -> {
                    callback.forwardDelChar()
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    callback.dpadLeft()
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    callback.dpadRight()
                }
            }
            callback.postInvalidate()
        }
        return true
    }

    override fun setComposingText(text: CharSequence, newCursorPosition: Int): Boolean {
        super.setComposingText(text, newCursorPosition)
        callback.setComposingText(text.toString())
        return true
    }

    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
        var deleted = false
        // A one-character delete before the cursor is turned into a synthetic DEL press so that
        // the callback's delChar runs; because sendKeyEvent always returns true, deleted ends up
        // true.
        if (beforeLength == 1 && afterLength == 0) {
            // backspace
            deleted = sendKeyEvent(
                KeyEvent(
                    KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL
                )
            ) && sendKeyEvent(
                KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
            )
        } else {
            deleted = super.deleteSurroundingText(beforeLength, afterLength)
        }
        return deleted
    }

    override fun finishComposingText(): Boolean {
        super.finishComposingText()
        callback.finishComposingText()
        return true
    }

    companion object {
        private val TAG = PowerTextInputConnection::class.java.simpleName
    }
}
