/*
 * Shows a full-screen clock that switches between a dial view and a digital view, and shows
 * today's date, weekday and lunar day. The mode starts from an intent extra. Switching it only
 * posts a ClockModelChangeEvent; this activity changes its views when that event comes back
 * through the event bus, so other subscribers, such as the simple clock fragment, get the same
 * mode. The date is checked on resume and whenever either clock view invokes its callback, but
 * redrawn only when the day has changed.
 */
package com.xh.module.taskrewardstu.modules.clock

import android.content.Context
import android.content.Intent

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.necer.utils.LunarUtil
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.modules.clock.event.ClockModelChangeEvent
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.show
import com.xh.response.libcommon.utils.EventBusUtil

import kotlinx.android.synthetic.main.taskrewardstu_activity_clock_full.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate

class ClockFullActivity : BaseActivity<BaseViewModel>() {
    companion object {
        /**
         * 时钟模式
         */
        private const val EXT_CLOCK_MODEL = "ext_clock_Model"

        /**
         * A null clockModel still goes into the intent; getIntExtra in initView then falls back to
         * the field's default, MODEL_WATCH.
         */
        fun open(context: Context, clockModel: Int? = null) {
            val intent = Intent(context, ClockFullActivity::class.java)
            intent.putExtra(EXT_CLOCK_MODEL, clockModel)
            context.startActivity(intent)
        }
    }

    /**
     * 时钟模式: 11 表盘时钟, 10 数字时钟
     */
    private var clockModel = ClockModelChangeEvent.MODEL_WATCH

    /**
     * 当前显示的日期
     */
    private var currentShowDate: LocalDate? = null

    override fun initStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(false)
            .transparentStatusBar()
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }

    override fun initView() {
        // The mode must be read before initDateView, because updateClock inside it shows the view
        // for that mode.
        intent?.let { intent ->
            clockModel = intent.getIntExtra(EXT_CLOCK_MODEL, clockModel)
        }
        initDateView()
        initListener()
    }

    override fun getLayoutResId(): Int {
        return R.layout.taskrewardstu_activity_clock_full
    }

    private fun initListener() {
        ll_clock_exit.shakeClickNoMsg {
            finish()
        }
        ll_clock_model.setOnClickListener {
            switchClockModel()
        }
    }

    private fun initDateView() {
        updateDate()
        // Both clock views share one callback, so either one can trigger a date check; updateDate
        // ignores calls made on the same day.
        val taskCallback: () -> Unit = {
            updateDate()
        }
        wbv?.callback = taskCallback
        ctv?.callback = taskCallback

        updateClock()
    }

    /**
     * Returns early while the shown date is still today. On the first call, or once the day has
     * rolled over, it stores today and redraws.
     */
    private fun updateDate() {
        val newDate = LocalDate.now()
        val currentDate = currentShowDate
        if (currentDate != null
            && currentDate.isEqual(LocalDate.now())
        ) {
            return
        }
        currentShowDate = newDate
        showLocalDate(newDate)
    }

    private fun showLocalDate(date: LocalDate) {
        // Posts to the UI thread so the text views are set there, whichever thread invoked the
        // callback.
        runOnUiThread {
            val lunar = LunarUtil.getLunar(date.year, date.monthOfYear, date.dayOfMonth)
            // Fields print unpadded, so month 3 and day 5 appear as 3月5日.
            tv_time?.text = "${date.year}年${date.monthOfYear}月${date.dayOfMonth}日"
            tv_tip?.text = "${getWeekText(date)}  ${lunar.lunarDayStr}"
        }
    }

    /**
     * Rechecks the date when the screen returns, in case the day changed while it was hidden.
     */
    override fun onResume() {
        super.onResume()
        updateDate()
    }

    /**
     * Receives both this activity's own switch and switches posted elsewhere, then redraws for the
     * new mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClockChangeEvent(event: ClockModelChangeEvent) {
        clockModel = event.model
        updateClock()
    }

    private fun switchClockModel() {
        // MODEL_WATCH becomes MODEL_TEXT, and any other value becomes MODEL_WATCH.
        val newClockModel = if (clockModel == ClockModelChangeEvent.MODEL_WATCH)
            ClockModelChangeEvent.MODEL_TEXT else ClockModelChangeEvent.MODEL_WATCH
        EventBusUtil.send(ClockModelChangeEvent(newClockModel))
    }

    private fun updateClock() {
        wbv?.show(clockModel == ClockModelChangeEvent.MODEL_WATCH)
        ctv?.show(clockModel == ClockModelChangeEvent.MODEL_TEXT)

        // needChange is true in dial mode, so the button's icon and label name the mode a tap
        // switches to.
        val needChange = clockModel == ClockModelChangeEvent.MODEL_WATCH
        iv_clock_model?.setImageResource(if (needChange)
            R.mipmap.taskrewardstu_ic_clock_number else
            R.mipmap.taskrewardstu_ic_clock_clock)

        tv_clock_model?.text = if (needChange)
            "数字时钟" else "表盘时钟"
    }


    /**
     * Maps Joda's ISO day-of-week constants, Monday through Sunday, to Chinese weekday names.
     */
    fun getWeekText(date: LocalDate): String {
        return when (date.getDayOfWeek()) {
            DateTimeConstants.MONDAY -> "星期一"
            DateTimeConstants.TUESDAY -> "星期二"
            DateTimeConstants.WEDNESDAY -> "星期三"
            DateTimeConstants.THURSDAY -> "星期四"
            DateTimeConstants.FRIDAY -> "星期五"
            DateTimeConstants.SATURDAY -> "星期六"
            DateTimeConstants.SUNDAY -> "星期日"
            else -> "星期六"
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
