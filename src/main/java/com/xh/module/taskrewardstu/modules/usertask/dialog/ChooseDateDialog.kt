/*
 * Shows a multi-select month calendar that lets the user pick task dates from today up to one year
 * ahead. initMonthCalendar uses defResult to set the visible month and the pre-checked dates. If
 * defResult is null, it first stores a default built by createDef. The clear button unchecks every
 * date. Confirming with no dates shows a toast and stops. Otherwise callBack gets the sorted dates
 * and the previous curDate, and then super.onConfirmClick runs.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.necer.calendar.MonthCalendar
import com.necer.enumeration.CheckModel
import com.necer.utils.CalendarUtil
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.toast
import com.xh.response.month.RepeatMonthCalendar

import org.joda.time.LocalDate

/**
 * 选择日期
 */
class ChooseDateDialog(context: Context) : BaseDialog(context) {

    data class Result(
        val dateList: List<LocalDate>,
        var curDate: LocalDate,
        val modelData: RepeatMonthCalendar.RepeatModelData? = null
    ) {

        companion object {
            /**
             * Clamps curTime into the range from startDate to one year after it. For example, a
             * curTime eighteen months ahead becomes startDate plus one year, and a past curTime
             * becomes startDate.
             */
            fun createDef(curTime: LocalDate, startDate: LocalDate = LocalDate.now()): Result {
                var time = curTime
                val endDate = startDate.plusYears(1)
                // Clamp the current time into [startDate, startDate + 1 year]
                if (time.isAfter(endDate)) {
                    time = endDate
                } else if (time.isBefore(startDate)) {
                    time = startDate
                }

                val modelData = RepeatMonthCalendar.RepeatModelData(time, startDate, endDate)
                // The date list comes from modelData.getTime(), and the clamped time becomes
                // curDate.
                return Result(modelData.getTime(), time, modelData)
            }
        }
    }

    //上次选择的日期
    var defResult: Result? = null
    /**
     * Fixed at first access, so the range stays the same for as long as this dialog exists.
     */
    private val startDate by lazy {
        LocalDate.now()
    }
    private val endDate by lazy {
        startDate.plusYears(1)
    }
    var callBack: ((Result) -> Unit)? = null

    private val monthCalendar by lazy {
        findViewById<MonthCalendar>(R.id.monthCalendar)
    }

    private val dateTimeTv by lazy {
        findViewById<TextView>(R.id.tv_date_time)
    }

    override fun getContentResId(): Int {
        return R.layout.taskrewardstu_dialog_choose_date
    }

    override fun initView() {
        super.initView()
        initMonthCalendar()
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.tv_clear)?.shakeClickNoMsg {
            monthCalendar?.setCheckedDates(arrayListOf())
            monthCalendar?.notifyCalendar()
        }
    }

    private fun initMonthCalendar() {
        monthCalendar?.let {
            defResult = defResult ?: Result.createDef(LocalDate.now())
            it.setCheckMode(CheckModel.MULTIPLE)
            // The calendar opens on the month of the first stored date, or on today's month when
            // the list is empty.
            val curDate = if (defResult?.dateList?.isNotEmpty() == true) {
                defResult?.dateList?.get(0)!!
            } else {
                startDate
            }
            if (defResult != null) {

                it.setDateInterval(
                    CalendarUtil.toFormat(startDate),
                    CalendarUtil.toFormat(endDate),
                    CalendarUtil.toFormat(curDate)
                )

                if (defResult!!.dateList.isNotEmpty()) {
                    it.setCheckedDates(defResult!!.dateList.map { localDate ->
                        CalendarUtil.toFormat(localDate)
                    })
                }

                dateTimeTv?.text = "${curDate.year}年${curDate.monthOfYear}月"
            }

            // Keeps the year-month header in step as the user pages between months.
            it.setOnCalendarMultipleChangedListener { _, year, month, list, _, _ ->
                dateTimeTv?.text = "${year}年${month}月"
            }
        }
    }

    override fun onConfirmClick() {
        monthCalendar?.let {
            val list = it.totalCheckedDateList
            if (list.isEmpty()) {
                "所选时间不能为空".toast()
                return
            }

            // The new Result has no modelData, and curDate is taken from the previous result
            // rather than from the selection.
            callBack?.invoke(
                Result(
                    list.sorted(),
                    defResult?.curDate ?: startDate
                )
            )
            // Not reached when the selection is empty, so the base confirm action is skipped in
            // that case.
            super.onConfirmClick()
        }
    }

    override fun getTitle() = "任务日期"

    override fun hideTopLine(): Boolean {
        return true
    }


}
