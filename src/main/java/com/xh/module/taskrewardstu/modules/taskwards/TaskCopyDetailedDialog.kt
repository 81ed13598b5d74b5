/*
 * Shows a month calendar where the user checks several dates from today through one year ahead,
 * then hands those dates to the caller with a repeat flag. initView sets up the calendar and its
 * month header. Confirming drops curDate from the checked dates and checks that some remain before
 * calling callBack and closing. Set curDate and callBack before the user confirms.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.view.View
import android.widget.TextView
import com.necer.calendar.MonthCalendar
import com.necer.enumeration.CheckModel
import com.necer.utils.CalendarUtil
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.operate.dialog.TaskRepeatDialog
import com.xh.response.libcommon.base.BaseDialog
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.toast
import kotlinx.android.synthetic.main.taskrewardstu_dialog_task_copy_detailed.*
import org.joda.time.LocalDate

class TaskCopyDetailedDialog : BaseDialog() {
    private val monthCalendar: MonthCalendar? by lazy { findViewById(R.id.calendar) }

    private val dateTimeTv: TextView? by lazy { findViewById(R.id.tv_date_time) }

    /**
     * 限时日期起始[startDate, endDate]
     */
    private val startDate: LocalDate by lazy { LocalDate.now() }
    /**
     * Both bounds are computed once, on first access, so the selectable range runs from today to
     * the same day a year later.
     */
    private val endDate: LocalDate by lazy { startDate.plusYears(1) }

    /**
     * 当前任务所处的日期
     */
    var curDate: LocalDate = LocalDate.now()

    /**
     * Called only from onConfirm, with at least one date other than curDate; if it is null, the
     * selection is discarded.
     */
    var callBack: ((Result) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.taskrewardstu_dialog_task_copy_detailed

    override fun initView(view: View) {
        initMonthCalendar()
    }

    private fun initMonthCalendar() {
        monthCalendar?.let {
            it.setCheckMode(CheckModel.MULTIPLE)
            // The third argument makes the calendar open on startDate's month.
            it.setDateInterval(
                CalendarUtil.toFormat(startDate),
                CalendarUtil.toFormat(endDate),
                CalendarUtil.toFormat(startDate)
            )
            // Set here so the header shows the starting month before the listener reports any
            // change.
            dateTimeTv?.text = "${startDate.year}年${startDate.monthOfYear}月"
            it.setOnCalendarMultipleChangedListener { _, year, month, _, _, _ ->
                dateTimeTv?.text = "${year}年${month}月"
            }
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<View?>(R.id.tv_dialog_cancel)?.shakeClickNoMsg {
            dismissDialog()
        }
        findViewById<View?>(R.id.tv_dialog_confirm)?.shakeClickNoMsg { onConfirm() }

        findViewById<View?>(R.id.tv_clear)?.shakeClickNoMsg {
            // Clearing means replacing the checked list with an empty one, then redrawing through
            // notifyCalendar.
            monthCalendar?.setCheckedDates(mutableListOf())
            monthCalendar?.notifyCalendar()
        }

        findViewById<View?>(R.id.ivRepeatHelp)?.shakeClickNoMsg {//【重复完成】说明
            TaskRepeatDialog.newInstance().show(childFragmentManager)
        }
    }

    private fun onConfirm() {
        val monthCalendar = monthCalendar ?: return
        val dateList = monthCalendar.totalCheckedDateList
        // Tells the two empty cases apart: if only curDate was checked, removal returns true and
        // the list is empty, so the "cannot copy to the task's date" message shows.
        val removedCurDate = dateList.remove(curDate)//去掉当前日期
        if (dateList.isEmpty()) {
            if (removedCurDate) {
                "不能复制到任务所在的日期".toast()
            } else {
                "请选择要复制的日期".toast()
            }
            return
        }
        val repeat = sbRepeat.isChecked
        callBack?.invoke(
            Result(
                dateList.sorted(),
                repeat
            )
        )
        // Runs only after callBack, so the caller receives the result before the dialog closes.
        dismissDialog()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    data class Result(val dateList: List<LocalDate>, val repeat: Boolean)
}
