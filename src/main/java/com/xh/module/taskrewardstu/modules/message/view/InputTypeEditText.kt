/*
 * An EditText that puts an integer keyboard-type extra into the editor info each time an input
 * connection is created, before the base class builds that connection.
 */
package com.xh.module.taskrewardstu.modules.message.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.widget.AppCompatEditText

/**
 * <p>描述：创建输入连接时在输入参数中设置输入键盘类型
 */
class InputTypeEditText : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 在 extras 中将 InputKeyboardType 设为 0，extras 为空时先创建
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        // A Bundle is created only when none exists, so extras already placed in outAttrs are kept
        // alongside the new key.
        if (outAttrs?.extras == null && outAttrs != null) {
            outAttrs.extras = Bundle()
        }
        outAttrs?.extras!!.putInt("InputKeyboardType", 0)
        return super.onCreateInputConnection(outAttrs)
    }
}
