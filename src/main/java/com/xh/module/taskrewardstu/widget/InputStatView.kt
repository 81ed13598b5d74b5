/*
 * Hosts a number stepper: a layout with a number field tv_num between tv_add and tv_reduce image
 * buttons, bounded by minStar and maxStar taken from XML attributes. Every change to the field,
 * whether typed or set by a button, passes through one TextWatcher that calls checkCanUse. When
 * the text is blank, out of range or has extra leading characters, checkCanUse rewrites it through
 * setText, which fires the watcher again. That repeats until the text passes, and only a passing
 * text reaches setViewStatus, which enables or disables the two buttons.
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
import kotlinx.android.synthetic.main.taskrewardstu_input_start.*

/**
 * 可输入的数量。+-选择按钮的 视图控件
 */
class InputStatView : LinearLayout {

    private val DEFAULT_MAX_STAR = 10

    private var DEFAULT_MIN_STAR = 0

    private val maxStar: Int
    private val minStar: Int
    // Whether tv_num accepts typing. It defaults to false, so without input_state the number
    // changes only through the buttons.
    private var inputState = false

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputStatView)
        maxStar = typedArray.getInt(R.styleable.InputStatView_maxStar,DEFAULT_MAX_STAR)
        minStar = typedArray.getInt(R.styleable.InputStatView_minStar,DEFAULT_MIN_STAR)
        inputState = typedArray.getBoolean(R.styleable.InputStatView_input_state,inputState)
        // Capped at maxStar but not raised to minStar. A default below minStar is corrected, with
        // a toast, when the watcher runs on setText below.
        val defaultStar = typedArray.getInt(R.styleable.InputStatView_defaultStar, DEFAULT_MIN_STAR)
            .coerceAtMost(maxStar)
        typedArray.recycle()
        LayoutInflater.from(context).inflate(R.layout.taskrewardstu_input_start, this, true)
        // Registered before setText(defaultStar) so the initial value is also checked and the
        // button states are set from it.
        tv_num.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (checkCanUse()) {
                    setViewStatus()
                }
            }
        })
        tv_num.isEnabled = inputState
        tv_num.setTypeface(FontProvider.getTypeface(FontType.DIN_MEDIUM))
        setText(defaultStar)
        tv_add.setOnClickListener {
            // Clamped, so with maxStar 10 pressing + at 10 sets 10 again and the watcher keeps
            // tv_add disabled.
            setText((getCurrent() + 1).coerceAtMost(maxStar))
        }
        tv_reduce.setOnClickListener {
            setText((getCurrent() - 1).coerceAtLeast(minStar))
        }
    }

    fun getCurrent():Int{
        // Blank or non-numeric text reads as minStar here, while getCurrentVal returns null for
        // the same text.
        return tv_num.text.toString().toIntOrNull()?:minStar
    }

    fun getCurrentVal():Int?{
        return tv_num.text.toString().toIntOrNull()
    }

    fun setText(num:Int){
        tv_num.setText(num.toString())
        // Keeps the cursor after the last digit. Any exception from setSelection is swallowed.
        kotlin.runCatching {
            tv_num.setSelection(tv_num.text.length)
        }
    }

    private fun checkCanUse():Boolean{
        val currentStr = tv_num.text.toString()
        val current = currentStr.toIntOrNull()
        if (current==null) {
            // Clearing the field at once puts minStar back.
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
        } else if(currentStr.length!=current.toString().length){
            setText(current)
            return false
        }
        return true
    }

    private fun setViewStatus(){
        val current = getCurrentVal()?:return setText(minStar)
        if (current==maxStar){
            tv_add.checkState(false)
            tv_reduce.checkState(true)
        }else if(current==minStar){
            tv_add.checkState(true)
            tv_reduce.checkState(false)
        }else{
            tv_add.checkState(true)
            tv_reduce.checkState(true)
        }
    }

    // Writes isEnabled only when it differs from the wanted state.
    private fun ImageView.checkState(use:Boolean){
        if (this.isEnabled == use) return
        this.isEnabled = use
    }
}
