/*
 * Works like InputStatView, but uses layout taskrewardstu_input_start1 and shows the number with
 * an "x" prefix, such as "x5". getText strips the prefix before parsing, so range checks, clicks
 * and button enabling all work on the bare number. Corrections again go through setText, whose
 * rewrite fires the watcher again until the value passes checkCanUse and setViewStatus updates the
 * buttons. Here maxStar is public and mutable, and setText does not move the cursor.
 */
package com.xh.module.taskrewardstu.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.extension.toast
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType
import kotlinx.android.synthetic.main.taskrewardstu_input_start1.*

class InputStatView1 : LinearLayout {

    private val DEFAULT_MAX_STAR = 10

    private var DEFAULT_MIN_STAR = 0

    // Read again by every click and check, so a value assigned later bounds the next change.
    var maxStar: Int
    private val minStar: Int

    private var inputState = false

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputStatView)
        maxStar = typedArray.getInt(R.styleable.InputStatView_maxStar, DEFAULT_MAX_STAR)
        minStar = typedArray.getInt(R.styleable.InputStatView_minStar, DEFAULT_MIN_STAR)
        inputState = typedArray.getBoolean(R.styleable.InputStatView_input_state, inputState)
        // Capped at maxStar only. A lower default than minStar is raised by the watcher, with a
        // toast, when setText runs below.
        val defaultStar = typedArray.getInt(R.styleable.InputStatView_defaultStar, DEFAULT_MIN_STAR)
            .coerceAtMost(maxStar)
        typedArray.recycle()
        LayoutInflater.from(context).inflate(R.layout.taskrewardstu_input_start1, this, true)
        tv_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (checkCanUse()) {
                    setViewStatus()
                }
            }
        })
        // Typing is allowed only when input_state is true. Otherwise the value changes through the
        // buttons alone.
        tv_num.isEnabled = inputState
        tv_num.setTypeface(FontProvider.getTypeface(FontType.DIN_MEDIUM))
        setText(defaultStar)
        tv_add.setOnClickListener {
            setText((getCurrent() + 1).coerceAtMost(maxStar))
        }
        tv_reduce.setOnClickListener {
            setText((getCurrent() - 1).coerceAtLeast(minStar))
        }
    }

    fun getCurrent(): Int {
        // Falls back to minStar when no number can be parsed.
        return getText() ?: minStar
    }

    fun getCurrentVal(): Int? {
        return getText()
    }

    /** 读取数量，去掉显示用的 "x" 前缀 */
    fun getText():Int?{
        // Removes every "x", not only the leading one, so "x1x2" reads as 12.
        return tv_num.text.toString().replace("x","").toIntOrNull()
    }

    fun setText(num: Int) {
        // Replaces the whole text, which fires the watcher again.
        tv_num.setText("x" + num)
    }

    private fun checkCanUse(): Boolean {
        // The parsed Int is turned back into text, or into "null" when parsing failed, which
        // toIntOrNull maps back to null.
        val currentStr = getText().toString()
        val current = currentStr.toIntOrNull()
        if (current == null) {
            setText(minStar)
            return false
        } else if (current < minStar) {
            "不能低于${minStar}".toast()
            setText(minStar)
            return false
        } else if (current > maxStar) {
            "不能高于${maxStar}".toast()
            setText(maxStar)
            return false
        } else if (currentStr.length != current.toString().length) {
            setText(current)
            return false
        }
        return true
    }

    private fun setViewStatus() {
        // On a null parse it resets to minStar and returns. The rewrite fires the watcher, which
        // sets the buttons.
        val current = getCurrentVal() ?: return setText(minStar)
        if (current == maxStar) {
            tv_add.checkState(false)
            tv_reduce.checkState(true)
        } else if (current == minStar) {
            tv_add.checkState(true)
            tv_reduce.checkState(false)
        } else {
            tv_add.checkState(true)
            tv_reduce.checkState(true)
        }
    }

    // Touches isEnabled only when the state actually changes.
    private fun ImageView.checkState(use: Boolean) {
        if (this.isEnabled == use) return
        this.isEnabled = use
    }
}
