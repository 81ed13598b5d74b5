/*
 * Lets the user pick a time of day on two wheels, one for hours 0-23 and one for minutes in
 * 5-minute steps. initView fills both adapters, then places the wheels at the given default or, if
 * there is none, at the next 5-minute slot after now. After every scroll, each adapter's position
 * is updated to match its wheel. On confirm, the hour and the minute slot times 5 go through
 * TimeUtils.toTimeStamp, and the result is sent to the listener.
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
import kotlinx.android.synthetic.main.taskrewardstu_dialog_start_time.*
import java.util.Calendar

/**
 * 开始时间对话框
 */
class StartTimeDialog(context : Context, val defaultTimeStampFromZero : Long?, val onStartTimeCallBackListener : OnStartTimeCallBackListener) : BaseDialog(context) {

    private var MINHOUR = 0
    private val MAXHOUR = 23
    /**
     * Property initializers run in declaration order, so MINHOUR and MAXHOUR already hold 0 and 23
     * when this adapter is built at construction time.
     */
    private val hourWheelAdapter = DefineTimeNumericWheelAdapter(context, MINHOUR, MAXHOUR)
    /**
     * Assigned only in initWheelData; reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var minWheelAdapter: FiveStepWheelAdapter
    override fun getTitle(): String {
        return "开始时间"
    }

    override fun getContentResId(): Int {
        return R.layout.taskrewardstu_dialog_start_time
    }

    override fun initView() {
        super.initView()
        initWheelData()

    }

    private fun initWheelData() {
        // Both wheels are set to cyclic, so they wrap around at their ends instead of stopping
        // there.
        hour.setCyclic(true)
        min.setCyclic(true)
        hourWheelAdapter.setLabel("")
        hourWheelAdapter.setTextSize(24)
        hourWheelAdapter.setTextColor(ContextCompat.getColor(context, R.color.taskrewardstu_000000_80))

        // Twelve minute values from 0 to 55. Wheel index i stands for minute i * 5, and
        // onConfirmClick and setCurrentItem both depend on that mapping.
        val list : MutableList<Long> = ArrayList()
        list.add(0)
        list.add(5)
        list.add(10)
        list.add(15)
        list.add(20)
        list.add(25)
        list.add(30)
        list.add(35)
        list.add(40)
        list.add(45)
        list.add(50)
        list.add(55)
        minWheelAdapter = FiveStepWheelAdapter(context, list)
        minWheelAdapter.setTextSize(24)
        minWheelAdapter.setTextColor(ContextCompat.getColor(context, R.color.taskrewardstu_000000_80))

        hour.viewAdapter = hourWheelAdapter
        hour.addScrollingListener(object : OnWheelScrollListener{
            override fun onScrollingStarted(wheel: WheelView?) {
            }

            // Once scrolling stops, the adapter's position is set to the wheel's current index so
            // the two stay in step.
            override fun onScrollingFinished(wheel: WheelView?) {
                hourWheelAdapter.setPosition(hour.currentItem)
            }
        })
        min.addScrollingListener(object : OnWheelScrollListener{
            override fun onScrollingStarted(wheel: WheelView?) {
            }

            override fun onScrollingFinished(wheel: WheelView?) {
                minWheelAdapter.setPosition(min.currentItem)
            }
        })
        min.viewAdapter = minWheelAdapter
        setCurrentItem()
    }

    /**
     * For example, hour item 9 and minute item 6 are passed as TimeUtils.toTimeStamp(9, 30).
     */
    override fun onConfirmClick() {
        super.onConfirmClick()
        // 分钟滚轮以 5 分钟为步长
        onStartTimeCallBackListener.onStartTimeCallBack(
            TimeUtils.toTimeStamp(
                hour.currentItem,
                min.currentItem * 5
            )
        )
    }

    //设置当前时间
    private fun setCurrentItem(){
        // A null default means the current time; otherwise the stored value is split back into an
        // hour and a minute index through TimeUtils.
        if(defaultTimeStampFromZero == null){
            val calendar = Calendar.getInstance()
            var hourTemp = calendar.get(Calendar.HOUR_OF_DAY)
            val minTemp = calendar.get(Calendar.MINUTE)
            // With no default, the current time is rounded up to the next slot. 14:07 gives index
            // 2 (14:10), and 14:00 gives 14:05. Minutes 56-59 roll over to the next hour at :00,
            // except in hour 23, which keeps the last slot (:55).
            val minIndex = if(minTemp > 55 && hourTemp < 23){
                hourTemp += 1
                0
            }else {
                minTemp / 5 + 1
            }
            hourTemp = if(hourTemp > 23){
                23
            }else{
                hourTemp
            }
            // Minute 55 (or 56-59 in hour 23) gives 12, which is clamped to 11 (:55).
            val minIndex_ = if(minIndex > 11){
                11
            }else{
                minIndex
            }
            // The wheels and their adapters are given the same indices, so the highlighted item
            // matches the selection from the start.
            hour.currentItem = hourTemp
            min.currentItem = minIndex_
            hourWheelAdapter.setPosition(hourTemp)
            minWheelAdapter.setPosition(minIndex_)
        }else{
            hour.currentItem = TimeUtils.getHourInt(defaultTimeStampFromZero)
            hourWheelAdapter.setPosition(hour.currentItem)
            // Integer division drops minutes that are not a multiple of 5: if getMinuteInt returns
            // 37, index 7 is selected, which shows :35.
            min.currentItem = TimeUtils.getMinuteInt(defaultTimeStampFromZero) / 5
            minWheelAdapter.setPosition(min.currentItem)
        }
    }
}
