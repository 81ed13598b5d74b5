package com.daltezo.text.listener

/**
 * What PowerTextInputConnection hands on from the input method.
 */
interface InputConnectionCallback {
    fun commitText(text: String)

    fun setComposingText(text: String)

    fun finishComposingText()

    fun delChar()

    fun forwardDelChar()

    fun dpadLeft()

    fun dpadRight()
}
