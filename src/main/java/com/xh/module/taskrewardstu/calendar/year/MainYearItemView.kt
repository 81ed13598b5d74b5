/*
 * Shows one year as a title plus a three-column grid of that year's months, and passes a tapped
 * month to mCallBack. The constructor inflates the layout and then sets up the grid. setDate fills
 * the title and replaces the month list. A click goes from MonthAdapter's listener to mCallBack,
 * which may be null.
 */
package com.xh.module.taskrewardstu.calendar.year

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.calendar.month.MainYearMonthView
import com.xh.response.calendar.MonthDate
import com.xh.response.calendar.YearDate

class MainYearItemView : FrameLayout {
    /**
     * These lazy lookups resolve on first use, which is in initRcv after the constructor has
     * inflated the layout, so the ids are found.
     */
    private val monthRcv by lazy { findViewById<RecyclerView>(R.id.rcv_month) }
    private val yearTv by lazy { findViewById<TextView>(R.id.tv_year) }
    private val monthAdapter by lazy { MonthAdapter() }
    var mCallBack: CallBack? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Must come before initRcv, because the lazy views search for their ids inside this
        // inflated layout.
        View.inflate(context, R.layout.taskrewardstu_view_year_main_item, this)
        initRcv()
    }

    constructor(context: Context) : this(context, null)

    private fun initRcv() {
        monthRcv.run {
            // Three months per row, so for example 12 months fill four rows.
            layoutManager = GridLayoutManager(context, 3)
            itemAnimator = null
            adapter = monthAdapter
        }
        monthAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            if (item !is MonthDate) return@setOnItemClickListener
            mCallBack?.onClickMonth(item)
        }
    }

    fun setDate(date: YearDate) {
        yearTv.text = "${date.year.year}年"
        // setList replaces the whole list, so a reused view shows no months from the year it
        // showed before.
        monthAdapter.setList(date.months)
    }

    class MonthAdapter : BaseQuickAdapter<MonthDate, BaseViewHolder>(R.layout.taskrewardstu_rcv_item_year_month_main) {
        override fun convert(holder: BaseViewHolder, item: MonthDate) {
            holder.getView<MainYearMonthView>(R.id.mymv).setMonth(item)
        }
    }

    interface CallBack {
        fun onClickMonth(monthDate: MonthDate)
    }
}
