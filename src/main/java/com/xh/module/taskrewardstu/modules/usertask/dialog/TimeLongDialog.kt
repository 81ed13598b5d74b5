/*
 * Shows a dialog with two cyclic wheels, hours 0 to 23 and minutes in five-minute steps, for
 * picking a duration. initView fills both wheels and sets their starting items from
 * defaultTimeLong or a fixed default. Scroll listeners keep each adapter's position equal to its
 * wheel's current item. onConfirmClick turns the two current items back into an hour and a minute
 * and passes TimeUtils.toTimeStamp of them to the listener. The minute wheel works on indices, so
 * the list order and the factor of five used in both directions must match.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.content.Context

import androidx.core.content.ContextCompat

import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.adapter.FiveStepWheelAdapter
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.widget.wheel.DefineTimeNumericWheelAdapter
import com.xh.module.taskrewardstu.widget.wheel.OnWheelScrollListener
import com.xh.module.taskrewardstu.widget.wheel.WheelView

class TimeLongDialog(context: Context, defaultTimeLong: Long?, onTimeLongCallBackListener: OnTimeLongCallBackListener) :
    BaseDialog(context) {

    override fun getTitle(): String {
        return "持续时长"
    }

    /**
     * Inclusive bounds handed to the hour adapter, giving 24 entries whose index equals the hour.
     */
    private val MINHOUR = 0
    private val MAXHOUR = 23

    private val defaultTimeLong: Long?
    private val onTimeLongCallBackListener: OnTimeLongCallBackListener

    init {
        this.defaultTimeLong = defaultTimeLong
        this.onTimeLongCallBackListener = onTimeLongCallBackListener
    }

    override fun getContentResId(): Int =
        R.layout.taskrewardstu_dialog_time_long

    override fun initView() {
        super.initView()
        initWheelData()
    }

    private fun initWheelData() {
        val hour = findViewById<WheelView>(R.id.hour)
        val min = findViewById<WheelView>(R.id.min)
        hour.setCyclic(true)
        min.setCyclic(true)
        // 小时
        val hourAdapter = DefineTimeNumericWheelAdapter(context, MINHOUR, MAXHOUR)
        hourAdapter.label = ("")
        hourAdapter.textSize = 24
        hourAdapter.textColor =
            ContextCompat.getColor(context, R.color.taskrewardstu_000000_80)
        // 分钟
        val minsList = ArrayList<Long>()
        minsList.add(0)
        minsList.add(5)
        minsList.add(10)
        minsList.add(15)
        minsList.add(20)
        minsList.add(25)
        minsList.add(30)
        minsList.add(35)
        minsList.add(40)
        minsList.add(45)
        minsList.add(50)
        minsList.add(55)
        var minAdapter: FiveStepWheelAdapter = FiveStepWheelAdapter(context, minsList)
        hour.addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {
            }

            override fun onScrollingFinished(wheel: WheelView?) {
                // This is only set once a scroll ends, so the adapter's position lags behind the
                // wheel while it is still moving.
                hourAdapter.position = findViewById<WheelView>(R.id.hour).currentItem
            }

        })
        min.addScrollingListener(object : OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {
            }

            override fun onScrollingFinished(wheel: WheelView?) {
                minAdapter.position = findViewById<WheelView>(R.id.min).currentItem
            }

        })
        minAdapter.setTextSize( 24);
        minAdapter.setTextColor( ContextCompat.getColor(context, R.color.taskrewardstu_000000_80));

        hour.setViewAdapter(hourAdapter)
        min.setViewAdapter(minAdapter)
        // 初始位置
        if (defaultTimeLong == null) {
            // Index 6 holds 30, so with no default the dialog opens at 0 hours 30 minutes.
            min.setCurrentItem(6)
            hour.setCurrentItem(0)
            hourAdapter.position = hour.getCurrentItem()
            minAdapter.position = min.currentItem
        } else {
            hour.setCurrentItem(TimeUtils.getHourInt(defaultTimeLong))
            // 分钟轮每格 5 分钟
            min.setCurrentItem(TimeUtils.getMinuteInt(defaultTimeLong) / 5)
            hourAdapter.position = hour.getCurrentItem()
            minAdapter.position = min.currentItem
        }
    }

    override fun onConfirmClick() {
        super.onConfirmClick()
        // Index back to minutes: index 7 becomes 35 before toTimeStamp.
        val min = findViewById<WheelView>(R.id.min).currentItem
        val hour = findViewById<WheelView>(R.id.hour).currentItem
        onTimeLongCallBackListener.onTimeLongConfirm(
            TimeUtils.toTimeStamp(
                hour,
                min * 5
            )
        )
    }
}
