/*
 * A seven-column grid RecyclerView that shows one row of weekday labels from Monday to Sunday.
 * WeekBarAdapter binds each WeekBarItem's text and colour resource to the item layout. Saturday
 * and Sunday use a different colour resource from the default.
 */
package com.xh.module.taskrewardstu.widget.calendar

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R

/**
 * <p>
 * 星期条
 */
class WeekBarView : RecyclerView {
    /**
     * The list order sets the column order with Monday first. The adapter never reads index.
     */
    private val defItemList by lazy {
        arrayListOf(
                WeekBarItem(1, "一"),
                WeekBarItem(2, "二"),
                WeekBarItem(3, "三"),
                WeekBarItem(4, "四"),
                WeekBarItem(5, "五"),
                WeekBarItem(6, "六", R.color.taskrewardstu_000000_20),
                WeekBarItem(7, "日", R.color.taskrewardstu_000000_20)
        )
    }
    private val mAdapter by lazy { WeekBarAdapter(defItemList) }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // A span count of 7 matches the seven items, so they fill exactly one row.
        layoutManager = GridLayoutManager(context, 7)
        adapter = mAdapter
    }

    /**
     * Both shorter constructors use R.attr.recyclerViewStyle as the default style attribute.
     */
    constructor(context: Context) : this(context, attrs = null, defStyleAttr = R.attr.recyclerViewStyle)
    constructor(context: Context, set: AttributeSet?) : this(context, set, R.attr.recyclerViewStyle)


    class WeekBarAdapter(data: MutableList<WeekBarItem>)
        : BaseQuickAdapter<WeekBarItem, BaseViewHolder>(R.layout.taskrewardstu_rcv_item_calendar_week_bar, data) {
        override fun convert(holder: BaseViewHolder, item: WeekBarItem) {
            // textColor holds a colour resource id, not a colour value, so it goes through
            // setTextColorRes.
            holder.setText(R.id.tv_week, item.showText)
                    .setTextColorRes(R.id.tv_week, item.textColor)
        }
    }

    /**
     * textColor defaults to the weekday colour resource. Only the weekend items override it.
     */
    data class WeekBarItem(
            val index: Int,
            val showText: String,
            val textColor: Int = R.color.taskrewardstu_000000_60
    )
}
