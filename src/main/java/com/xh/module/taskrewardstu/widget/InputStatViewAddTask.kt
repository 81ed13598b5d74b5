/*
 * A star-count input widget that keeps its count as the text "xN" in tv_num. Counts up to three
 * show as star icons, larger counts show one star plus the "xN" label, and zero shows tv_prompt.
 * Every label change fires a TextWatcher that runs checkCanUse, which rewrites malformed or
 * out-of-range text, and only valid text reaches setViewStatus to enable or disable the add and
 * reduce buttons. Because setText inside checkCanUse changes the label again, the watcher
 * re-enters once with the corrected value.
 */
package com.xh.module.taskrewardstu.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.toast
import com.xh.response.libcommon.extension.visible
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

class InputStatViewAddTask : LinearLayout {

    private var DEFAULT_MIN_STAR = 0

    private val DEFAULT_MAX_STAR = 3

    /**
     * Upper bound for the count; defaults to 3, but the maxStar attribute can raise it, and counts
     * above 3 then use the "xN" label.
     */
    var maxStar: Int

    private val minStar: Int

    private var inputState = false


    /**
     * Falls back to minStar when the label does not parse, so the click handlers always have a
     * number to step from.
     */
    val current: Int
        get() = text ?: minStar

    val currentVal: Int?
        get() {
            return text
        }

    val text: Int?
        get() {
            // Parses the count back from the label by dropping every "x"; returns null for empty
            // or non-numeric text.
            return findViewById<TextView>(R.id.tv_num).text.toString().replace("x", "").toIntOrNull()
        }

    fun setText(num:Int){
        // The label always holds "x$num", even when hidden, because text and current read the count
        // back from it. For example, 5 shows one star plus "x5".
        findViewById<TextView>(R.id.tv_num).text = "x$num"

        when (num) {
            0 -> {
                findViewById<ImageView>(R.id.star1).gone()
                findViewById<ImageView>(R.id.star2).gone()
                findViewById<ImageView>(R.id.star3).gone()
                findViewById<TextView>(R.id.tv_num).gone()
                findViewById<TextView>(R.id.tv_prompt).visible()
            }
            1 -> {
                findViewById<ImageView>(R.id.star1).visible()
                findViewById<ImageView>(R.id.star2).gone()
                findViewById<ImageView>(R.id.star3).gone()
                findViewById<TextView>(R.id.tv_num).gone()
                findViewById<TextView>(R.id.tv_prompt).gone()
            }
            2 -> {
                findViewById<ImageView>(R.id.star1).visible()
                findViewById<ImageView>(R.id.star2).visible()
                findViewById<ImageView>(R.id.star3).gone()
                findViewById<TextView>(R.id.tv_num).gone()
                findViewById<TextView>(R.id.tv_prompt).gone()
            }
            3 -> {
                findViewById<ImageView>(R.id.star1).visible()
                findViewById<ImageView>(R.id.star2).visible()
                findViewById<ImageView>(R.id.star3).visible()
                findViewById<TextView>(R.id.tv_num).gone()
                findViewById<TextView>(R.id.tv_prompt).gone()
            }
            else -> {
                findViewById<ImageView>(R.id.star1).visible()
                findViewById<ImageView>(R.id.star2).gone()
                findViewById<ImageView>(R.id.star3).gone()
                findViewById<TextView>(R.id.tv_num).visible()
                findViewById<TextView>(R.id.tv_prompt).gone()
            }
        }
    }
    /**
     * Returns true only when the label holds an in-range integer written in plain form. Otherwise
     * it calls setText with a corrected value, toasting when the value was out of bounds, and the
     * resulting text change runs this check again.
     */
    private fun checkCanUse(): Boolean {
        // The label without its "x"; text that fails to parse resets the count to minStar.
        val currentStr = findViewById<TextView>(R.id.tv_num).text.toString().replace("x", "")
        val curInt = currentStr.toIntOrNull()
        if (curInt == null) {
            setText(minStar)
            return false
        } else if (curInt < minStar) {
            "不能低于$minStar".toast()
            setText(minStar)
            return false
        } else if (curInt > maxStar) {
            "不能高于$maxStar".toast()
            setText(maxStar)
            return false
        }
        // Rejects digits not in plain form: "05" parses to 5, but its length 2 differs from that
        // of "5", so the label is rewritten as "x5".
        if (currentStr.length != curInt.toString().length) {
            setText(curInt)
            return false
        }
        return true
    }

    /**
     * Called only after checkCanUse succeeded, so the null branch is a guard; the add button is
     * off at maxStar and reduce is off at minStar.
     */
    private fun setViewStatus() {
        val current = currentVal
        if (current == null){
            setText(minStar)
            return
        }
        when (current) {
            maxStar -> {
                findViewById<ImageView>(R.id.tv_add).checkState(false)
                findViewById<ImageView>(R.id.tv_reduce).checkState(true)
            }
            minStar -> {
                findViewById<ImageView>(R.id.tv_add).checkState(true)
                findViewById<ImageView>(R.id.tv_reduce).checkState(false)
            }
            else -> {
                findViewById<ImageView>(R.id.tv_add).checkState(true)
                findViewById<ImageView>(R.id.tv_reduce).checkState(true)
            }
        }
    }

    private fun ImageView.checkState(enable: Boolean) {
        if (this.isEnabled == enable) {
            return
        }
        this.isEnabled = enable
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputStatView)

        this.maxStar = typedArray.getInt(R.styleable.InputStatView_maxStar, DEFAULT_MAX_STAR)
        this.minStar = typedArray.getInt(R.styleable.InputStatView_minStar, DEFAULT_MIN_STAR)
        this.inputState = typedArray.getBoolean(R.styleable.InputStatView_input_state, this.inputState)
        // Capped at maxStar; for example, defaultStar 5 with maxStar 3 starts at 3.
        val defaultStar = typedArray.getInt(R.styleable.InputStatView_defaultStar, DEFAULT_MIN_STAR).coerceAtMost(maxStar)
        typedArray.recycle()

        // Inflation must come before every findViewById below, since the views come from this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.taskrewardstu_input_start_addtask, this, true)

        findViewById<TextView>(R.id.tv_num).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs for setText calls made in code as well as for user typing when tv_num is
            // editable.
            override fun afterTextChanged(s: Editable?) {
                if (checkCanUse()) {
                    setViewStatus()
                }
            }

        })
        //默认编辑框不可编辑，需要变为可编辑，需要传入自定义属性
        findViewById<TextView>(R.id.tv_num).isEnabled = inputState
        findViewById<TextView>(R.id.tv_num).typeface = FontProvider.getTypeface(FontType.DIN_MEDIUM)
        setText(defaultStar)
        // Clicks clamp to the bounds, so pressing add at maxStar rewrites the same value.
        findViewById<ImageView>(R.id.tv_add).setOnClickListener {
            setText((current + 1).coerceAtMost(maxStar))
        }
        findViewById<ImageView>(R.id.tv_reduce).setOnClickListener {
            // 0为没有星星，不低于最小值
            setText((current - 1).coerceAtLeast(minStar))
        }
    }

}
