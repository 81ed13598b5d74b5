/*
 * Custom ConstraintLayout that inflates a child layout into itself and fills its two text views,
 * looked up once in the constructor, from the pingYin and wenZi strings passed to setContentText.
 */
package com.xh.module.taskrewardstu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.module.taskrewardstu.R

/**
 *    desc   : 单个语文结果项的布局
 */
class OneChineseResultItemLayout : ConstraintLayout {

    private var tvPingYin: TextView? = null
    private var tvWenZi: TextView? = null

    constructor(context: Context) : this(context, null, 0)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflating with this as root attaches the child views, so the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.taskrewardstu_item_chinese_result_layout_child, this)
        tvPingYin = findViewById(R.id.tv1)
        tvWenZi = findViewById(R.id.tv2)
    }

    fun setContentText(pingYin: String, wenZi: String) {
        tvPingYin?.text = pingYin

        tvWenZi?.text = wenZi
    }

}
