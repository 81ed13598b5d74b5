package com.xh.module.taskrewardstu.modules.main

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.os.bundleOf

import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseFragment
import com.xh.module.taskrewardstu.base.pop.BasePopupWindow
import com.xh.module.taskrewardstu.calendar.CalendarModel
import com.xh.module.taskrewardstu.calendar.MainCalendar
import com.xh.module.taskrewardstu.calendar.year.MainYearView
import com.xh.module.taskrewardstu.event.NotifyMsgEvent
import com.xh.module.taskrewardstu.event.NotifyStarEvent
import com.xh.module.taskrewardstu.event.StarNumEvent
import com.xh.module.taskrewardstu.helper.DateChangeHelper
import com.xh.module.taskrewardstu.helper.PlatformMainHelper
import com.xh.module.taskrewardstu.helper.TaskRewardComHelper
import com.xh.module.taskrewardstu.modules.IFragmentBack
import com.xh.module.taskrewardstu.modules.notification.NotificationListActivity
import com.xh.module.taskrewardstu.modules.taskwards.TaskRewardListFragment
import com.xh.module.taskrewardstu.pop.MenuPopupWindow
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.module.taskrewardstu.widget.calendar.WeekBarView
import com.xh.response.calendar.MonthDate
import com.xh.response.libcommon.extension.dp2px
import com.xh.response.libcommon.extension.toast
import com.xh.response.libcommon.extension.show
import com.xh.response.libcommon.extension.visible
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.invisible
import com.xh.response.libcommon.extension.shakeClickNoMsg

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate

class TaskRewardFragment : BaseFragment<TaskRewardViewModel>(), IFragmentBack {

    private var currentCalendarModel = CalendarModel.WEEK
    private var currentShowLocalDate: LocalDate? = null

    override fun layoutId(): Int = R.layout.taskrewardstu_fragment_task_reward

    private val fragment: TaskRewardListFragment by lazy {
        TaskRewardListFragment().apply { arguments = this@TaskRewardFragment.arguments }
    }

    override fun registerLiveData() {
        super.registerLiveData()
        mViewModel.errorState.observe(this) {
            toast(it)
        }
        mViewModel.userStarNum.observe(this) {
            updateStarCount(it)
        }


        mViewModel.unReadCount.observe(this) {
            mRootView?.findViewById<View>(R.id.unReadView).show(it > 0)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyStarEvent(event: NotifyStarEvent) {
        mViewModel.getUserStar()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyMsgEvent(event: NotifyMsgEvent) {
        mViewModel.getUnReadCount()
    }


    //星星数量监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyStarEvent(event: StarNumEvent) {
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_star_count)?.text = "${event.star}"
    }

    override fun initView() {
        initCalendar()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.getUserStar()
        mViewModel.getUnReadCount()
    }


    private fun initListener() {


        PlatformMainHelper.onViewSwitch(mRootView?.findViewById<FontAdjustTextView>(R.id.tv_main_title))

        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_calendar_today)
            ?.shakeClickNoMsg {
                mRootView?.findViewById<MainCalendar>(R.id.calendar)?.toToday()
            }

        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_calendar_model)
            ?.shakeClickNoMsg {
                this.showModelSelect()
            }

        mRootView?.findViewById<LinearLayout>(R.id.ll_star)?.shakeClickNoMsg {
            //通知更新星星的数量
            EventBus.getDefault().post(NotifyStarEvent())

            TaskRewardComHelper.openTreasure(activity, mViewModel)
        }
        mRootView?.findViewById<FrameLayout>(R.id.flMessage)?.shakeClickNoMsg {
            startActivity(Intent(getActivity(), NotificationListActivity::class.java))
        }
        mRootView?.findViewById<View>(R.id.unReadView).invisible()
    }

    private fun initCalendar() {
        childFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(
                R.id.fl_calendar_content,
                fragment
            )
            .commitNowAllowingStateLoss()

        mRootView?.findViewById<MainCalendar>(R.id.calendar)?.apply {
            onDateChangedListener = {
                changeDate(it)
            }
            onStateChangedListener = {
                changeModel(it)
            }
            initView { start: LocalDate, current: LocalDate, end: LocalDate ->
                initYear(start, current, end)
            }
        }
        initOnDateChange()
    }

    private fun initOnDateChange() {
        context?.let {
            DateChangeHelper.onDateChange(it, this.lifecycle) { _, newDate ->
                //系统日期变化后刷新日历，并跳到新的日期
                mRootView?.findViewById<MainCalendar>(R.id.calendar)?.notifyCalendar()
                mRootView?.findViewById<MainCalendar>(R.id.calendar)?.jumpDate(newDate)

            }

        }
    }

    private fun changeModel(model: CalendarModel) {
        currentCalendarModel = model
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_calendar_model)?.text = model.getShowName()
    }

    private fun changeDate(localDate: LocalDate) {
        currentShowLocalDate = localDate
        updateTodayView()
        withTaskListControl {
            it.changeData(localDate)
        }


    }

    private fun withTaskListControl(block: (TaskListController) -> Unit) {
        block(fragment)
    }

    private fun updateStarCount(count: String) {
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_star_count)?.text = count
    }

    private fun showModelSelect() {
        val context = context ?: return
        val fontAdjustTextView = mRootView?.findViewById<FontAdjustTextView>(R.id.tv_calendar_model) ?: return
        arrayListOf(
            MenuPopupWindow.MenuItemSimple("周历", isSelect(CalendarModel.WEEK)) {
                this.onMenuModeChange(CalendarModel.WEEK)
            },
            MenuPopupWindow.MenuItemSimple("月历", isSelect(CalendarModel.MONTH)) {
                this.onMenuModeChange(CalendarModel.MONTH)
            },
            MenuPopupWindow.MenuItemSimple("年历", isSelect(CalendarModel.YEAR)) {
                this.onMenuModeChange(CalendarModel.YEAR)
            }
        ).let {
            val window = MenuPopupWindow.of(context, it)
            window.setWidth(dp2px(128f))
            window.createPopup()
            window.showAtAnchorView(
                fontAdjustTextView,
                BasePopupWindow.Y_BELOW,
                BasePopupWindow.X_ALIGN_LEFT,
                0,
                dp2px(15f)
            )
        }
    }

    private fun updateTodayView() {
        val today = this.currentShowLocalDate?.isEqual(LocalDate.now()) ?: false
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_calendar_today)?.show(today.not())
    }


    private fun onMenuModeChange(model: CalendarModel) {
        this.changeModel(model)
        when (model) {
            CalendarModel.WEEK -> {
                mRootView.findViewById<FrameLayout>(R.id.fl_calendar_content).visible()
                mRootView.findViewById<WeekBarView>(R.id.weekBarView).visible()
                mRootView.findViewById<MainCalendar>(R.id.calendar).visible()
                mRootView.findViewById<MainYearView>(R.id.mainYearView).gone()
                mRootView?.findViewById<MainCalendar>(R.id.calendar)?.toWeek()
                updateTodayView()
            }
            CalendarModel.MONTH -> {
                mRootView.findViewById<WeekBarView>(R.id.weekBarView).visible()
                mRootView.findViewById<MainCalendar>(R.id.calendar).visible()
                mRootView.findViewById<FrameLayout>(R.id.fl_calendar_content).visible()
                mRootView.findViewById<MainYearView>(R.id.mainYearView).gone()
                mRootView?.findViewById<MainCalendar>(R.id.calendar)?.toMonth()
                updateTodayView()
            }
            CalendarModel.YEAR -> {
                mRootView.findViewById<WeekBarView>(R.id.weekBarView).gone()
                mRootView.findViewById<MainCalendar>(R.id.calendar).gone()
                mRootView.findViewById<FrameLayout>(R.id.fl_calendar_content).gone()
                mRootView.findViewById<MainYearView>(R.id.mainYearView).visible()
                mRootView.findViewById<FontAdjustTextView>(R.id.tv_calendar_today).gone()
                showYear()
            }
        }
    }

    private fun showYear() {
        this.changeModel(CalendarModel.YEAR)
        mRootView.findViewById<MainYearView>(R.id.mainYearView)?.jumpTo(this.currentShowLocalDate ?: LocalDate.now())
    }

    private fun initYear(start: LocalDate, current: LocalDate, end: LocalDate) {
        mRootView.findViewById<MainYearView>(R.id.mainYearView)?.apply {
            init(
                start, end,
                object : MainYearView.CallBack {
                    override fun onClickMonth(monthDate: MonthDate) {
                        onMenuModeChange(CalendarModel.MONTH)
                        mRootView.findViewById<MainCalendar>(R.id.calendar)?.jumpDate(monthDate.month)
                    }
                }
            )
            jumpTo(current)
        }

    }


    override fun useEventBus(): Boolean {
        return true
    }


    private fun isSelect(model: CalendarModel): Boolean {
        return model == this.currentCalendarModel
    }


    companion object {
        const val EXT_PLATFORM_MAIN = "ext_platform_main";
        fun newInstance(platformMain: Boolean): TaskRewardFragment {
            return TaskRewardFragment().apply {
                arguments = bundleOf(Pair(EXT_PLATFORM_MAIN, platformMain))
            }
        }
    }

    override fun onBackPressed(): Boolean {
        val found = childFragmentManager
            .findFragmentById(R.id.fl_calendar_content)
        if (found is IFragmentBack) {
            return found.onBackPressed()
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
