/*
 * Reports keyboard shown or hidden, with focus y and keyboard height.
 */
package com.daltezo.text.listener

interface KeyboardLayoutListener {
    fun onKeyboardStateChanged(isActive: Boolean, focusY: Float, keyboardHeight: Int)
}
