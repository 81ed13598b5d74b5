/*
 * Shows a month calendar where the user picks dates, with an optional repeat rule chosen from a
 * RepeatDialog. initListener seeds the calendar from defResult, or from a freshly created model,
 * so defResult must be set before it runs. While the month pages, the title follows the shown
 * month and tapped dates are passed to the calendar. A repeat choice comes back through
 * onCheckRepeatMode into changeRepeatModel, which stores the index, updates the label and switches
 * the calendar's model. The left button clears the rule. Confirm hands the selected dates, plus
 * model data when an index is set, to callBack.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.content.Context
import android.widget.LinearLayout
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.helper.RepeatHelper
import com.xh.module.taskrewardstu.widget.FontTextView
import com.xh.response.helper.CalendarRepeatHelper
import com.xh.response.helper.CalendarRepeatModel
import com.xh.response.libcommon.extension.toast
import com.xh.response.month.RepeatMonthCalendar
import java.util.Calendar
import org.joda.time.LocalDate

class ChooseDateDialog1(context: Context) : BaseDialog(context), OnRepeatCallBackListener {

    private var repeatDialog: RepeatDialog? = null
    /**
     * The order of this list must match RepeatHelper's list. The same index picks the model here
     * and the label in repeatList, in both onCheckRepeatMode and changeRepeatModel.
     */
    private val repeatModelList by lazy {
        arrayListOf(
            CalendarRepeatModel.JustOne,
            CalendarRepeatModel.Weekend,
            CalendarRepeatModel.Weekdays,
            CalendarRepeatModel.EveryDay,
            CalendarRepeatModel.EveryWeek,
            CalendarRepeatModel.EveryMonth
        )
    }
    private val repeatList = RepeatHelper.getRepeatList(context)
    /**
     * Null means no repeat rule is picked. onConfirmClick then leaves modelData out of the Result.
     */
    private var currentModelIndex: Int? = null

    var callBack: ((Result) -> Unit)? = null
    var defResult: Result? = null

    override fun getTitle(): String {
        // Calendar.MONTH is zero-based, so a value of 2 is shown as "3月". The calendar listener
        // later replaces this title with the paged month.
        return "${Calendar.getInstance().get(Calendar.MONTH) + 1}月"
    }

    override fun getContentResId(): Int {
        return R.layout.taskrewardstu_dialog_choose_date1
    }

    override fun initView() {
        super.initView()
        setLeft(context.getString(R.string.taskrewardstu_clear))
    }

    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.ll_repeat)
            .setOnClickListener {
                // The repeat dialog is built once on the first tap and reused after that.
                if (repeatDialog == null) {
                    repeatDialog = RepeatDialog(
                        context,
                        this
                    )
                }
                repeatDialog?.show()
            }
        val calendar = findViewById<RepeatMonthCalendar?>(R.id.monthCalendar)
        if (calendar != null) {
            calendar.setRepeatBackground(R.drawable.taskrewardstu_bg_calendar_checked_repeat)
            // A null default model, or one missing from repeatModelList, gives indexOf -1. That
            // finds no label, so the label is cleared.
            initDefRepeatModel(defResult?.modelData?.model)
            val modelData = defResult?.modelData ?: CalendarRepeatHelper.createRepeatModelData()
            calendar.initModelData(modelData)
            calendar.changeRepeatModel(modelData.model)
            // Paging without a tapped date delivers a null localDate, which leaves the current
            // selection unchanged.
            calendar.setOnCalendarChangedListener { basedCalendar, year, month, localDate, dateChangeBehavior ->
                setDialogTitle("${month}月")
                localDate?.let {
                    calendar.changeSelectDate(localDate)
                }
            }
        }
    }

    override fun onLeftClick() {
        super.onLeftClick()
        // Clearing passes Null with no index. This resets currentModelIndex to null, blanks the
        // label and gives the calendar the Null model.
        changeRepeatModel(CalendarRepeatModel.Null)
    }

    override fun hideTopLine(): Boolean {
        return true
    }

    private fun initDefRepeatModel(model: CalendarRepeatModel?) {
        changeRepeatModel(model, repeatModelList.indexOf(model))
    }

    private fun changeRepeatModel(model: CalendarRepeatModel?, selectIndex: Int? = null) {
        this.currentModelIndex = selectIndex
        // A null index is mapped to -1 so getOrNull returns null instead of throwing.
        val selectRepeatModel: RepeatBean? = repeatList.getOrNull(selectIndex ?: -1)
        if (selectRepeatModel == null) {
            findViewById<FontTextView?>(R.id.repeatNameTv)?.text = ""
        } else {
            findViewById<FontTextView?>(R.id.repeatNameTv)?.text =
                "·" + selectRepeatModel.text
        }
        // Only a null model falls back to JustOne. An explicit Null model is passed through
        // unchanged.
        findViewById<RepeatMonthCalendar>(R.id.monthCalendar)?.changeRepeatModel(
            model ?: CalendarRepeatModel.JustOne
        )
    }

    override fun onConfirmClick() {
        val calendar = findViewById<RepeatMonthCalendar>(R.id.monthCalendar) ?: return
        val repeatList = calendar.getRepeatList()
        // An empty selection shows a toast and returns early, so the callback never fires and the
        // dialog stays open.
        if (repeatList.isEmpty()) {
            "所选时间不能为空".toast()
            return
        }
        callBack?.invoke(
            Result(
                repeatList,
                if (currentModelIndex != null) calendar.getCurrentModelData() else null
            )
        )
        super.onConfirmClick()
    }

    override fun onCheckRepeatMode(repeatBean: RepeatBean) {
        changeRepeatModel(repeatModelList[repeatBean.index], repeatBean.index)
    }

    data class Result(
        val dateList: List<LocalDate>,
        val modelData: RepeatMonthCalendar.RepeatModelData? = null
    ) {
        companion object {
            /**
             * Builds a default spanning startDate to one year later, with curTime clamped to that
             * end. For example, a curTime 18 months after startDate becomes startDate plus one
             * year. The dates come from modelData.getTime().
             */
            fun createDef(
                curTime: LocalDate,
                startDate: LocalDate = LocalDate.now()
            ): Result {
                val afterOneYear = startDate.plusYears(1)
                val modelData: RepeatMonthCalendar.RepeatModelData = RepeatMonthCalendar.RepeatModelData(
                    if (curTime.isAfter(afterOneYear)) afterOneYear else curTime,
                    startDate,
                    afterOneYear
                )
                return Result(
                    modelData.getTime(),
                    modelData
                )
            }
        }
    }
}
