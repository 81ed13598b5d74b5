/*
 * Hosts three child pages, a clock, a focus page and a stopwatch, in a view pager driven by a tab
 * strip, and shows the clock-mode switcher row only while the first page is selected. Tapping the
 * watch or text button restyles both buttons and posts a ClockModelChangeEvent on the event bus.
 * The same event arriving through onClockChangeEvent restyles the buttons without posting again.
 * Receiving it depends on useEventBus returning true.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseFragment
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.modules.clock.ClockSimpleFragment
import com.xh.module.taskrewardstu.modules.clock.event.ClockModelChangeEvent
import com.xh.module.taskrewardstu.modules.focus.FocusFragment
import com.xh.module.taskrewardstu.modules.stopwatch.StopwatchFragment
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.base.adapter.BaseFragmentPagerAdapter
import com.xh.response.libcommon.extension.show
import com.xh.response.libcommon.utils.EventBusUtil
import com.xh.response.libcommon.widget.LibViewPager
import com.xh.response.libcommon.widget.tab.BaseTabAdapter
import com.xh.response.libcommon.widget.tab.LibSimpleTabLayout
import com.xuehai.provider.core.font.FontType

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *@description 任务奖励处理
 */
class TaskRewardHandleFragment : BaseFragment<BaseViewModel>() {

    /**
     * The lookup runs on first access, so mRootView must already be set by then; a null found at
     * that moment is cached by lazy and never retried.
     */
    private val tabLayout: LibSimpleTabLayout<String>? by lazy { mRootView?.findViewById<LibSimpleTabLayout<String>>(R.id.lstl) }

    /**
     * List order fixes the page indices: the clock page must stay at index 0 because onPageChange
     * keys the switcher row on position 0.
     */
    private val tabList by lazy {
        arrayListOf<Pair<String, Fragment>>(
            Pair("时钟", ClockSimpleFragment()),
            Pair("专注", FocusFragment()),
            Pair("计时", StopwatchFragment()),
        )
    }

    /**
     * Pages come from the same tabList, in the same order as the titles, and are managed by
     * childFragmentManager so they live inside this fragment.
     */
    private val vpAdapter by lazy {
        BaseFragmentPagerAdapter<Fragment>(
            childFragmentManager,
            tabList.map { it.second })
    }

    override fun layoutId() = R.layout.taskrewardstu_fragment_task_reward_handle

    override fun initView() {
        initTab()
        // Only wires the clicks; the layout gives the starting look (the dial, the first mode of
        // ClockSimpleFragment).
        initClockModel()
    }

    private fun initTab() {
        mRootView?.findViewById<LibViewPager>(R.id.vp)?.let {
            it.adapter = vpAdapter

            // 单独处理时钟模型显隐
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Only selection matters here; the scroll callbacks are left empty.
                override fun onPageSelected(position: Int) {
                    onPageChange(position)
                }


                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            tabLayout?.apply {
                setViewPager(it)
                // Titles are mapped from tabList, so tab i always labels page i.
                setAdapter(CTBAdapter(tabList.map { it.first }))
            }
        }
    }

    private fun initClockModel() {
        // 时钟 - 钟表模式
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_clock_watch)?.apply {
            setOnClickListener {
                updateClockModel(ClockModelChangeEvent.MODEL_WATCH)
            }
        }
        // 时钟 - 文字模式
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_clock_text)?.apply {
            setOnClickListener {
                updateClockModel(ClockModelChangeEvent.MODEL_TEXT)
            }
        }
    }

    /**
     * For example, selecting position 0 shows the clock-mode row, while positions 1 and 2 (focus,
     * stopwatch) hide it.
     */
    private fun onPageChange(position: Int) {
        mRootView?.findViewById<LinearLayout>(R.id.tv_clock)?.show(position == 0)
    }

    /**
     * MAIN thread mode is needed because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClockChangeEvent(event: ClockModelChangeEvent) {
        // Passing false stops a loop: this fragment also receives the events it posts itself, so
        // re-sending here would post again on every delivery.
        updateClockModel(event.model, false)
    }

    /**
     * MODEL_WATCH selects the watch mode and MODEL_TEXT the text mode; any other value leaves both
     * buttons unselected. By default the change is also broadcast to other subscribers.
     */
    private fun updateClockModel(model: Int, sendEvent: Boolean = true) {
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_clock_watch)?.let {
            updateClockModelView(model == ClockModelChangeEvent.MODEL_WATCH, it)
        }

        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_clock_text)?.let {
            updateClockModelView(model == ClockModelChangeEvent.MODEL_TEXT, it)
        }

        if (sendEvent) {
            EventBusUtil.send(ClockModelChangeEvent(model))
        }

    }

    /**
     * Each of the three properties switches between its selected and its unselected resource, so
     * calling this for both buttons with opposite flags keeps at most one button highlighted.
     */
    private fun updateClockModelView(select: Boolean, textView: FontAdjustTextView? = null) {
        textView?.apply {
            setTextColor(
                ContextCompat.getColor(this.context,
                    if (select) R.color.taskrewardstu_000000_80 else R.color.taskrewardstu_000000_20)
            )
            setBackgroundResource(if (select) R.drawable.taskrewardstu_bg_task_clock_model_select else R.color.libcommon_color_transparent)
            setFontType(if (select) FontType.SANS_MEDIUM else FontType.SANS_REGULAR)
        }
    }

    override fun useEventBus() = true

    /**
     * Each title inflates taskrewardstu_tap_handle and is written into that layout's tv view.
     */
    class CTBAdapter(data: List<String>) : BaseTabAdapter<String>(data) {

        override fun getLayoutId(item: String) = R.layout.taskrewardstu_tap_handle

        override fun convert(
            view: View,
            item: String,
            position: Int,
            isSelect: Boolean,
            stl: LibSimpleTabLayout<String>?,
        ) {
            view.findViewById<FontAdjustTextView>(R.id.tv)?.apply {
                text = item
                // The tab layout's own styling is applied only when a layout is passed, but the
                // font weight below is set either way.
                stl?.let { bindTextView(this, isSelect, it) }
                setFontType(if (isSelect) FontType.SANS_MEDIUM else FontType.SANS_REGULAR)
            }
        }
    }
}
