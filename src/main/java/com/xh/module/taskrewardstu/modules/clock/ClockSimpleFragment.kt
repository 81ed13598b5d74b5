/*
 * Shows a small clock whose dial or digital view follows ClockModelChangeEvent posts, and whose
 * full-screen button opens ClockFullActivity in the current mode. The mode starts at MODEL_WATCH
 * and changes only when an event arrives. Views are looked up from mRootView on each update, so an
 * update made while there is no root view does nothing.
 */
package com.xh.module.taskrewardstu.modules.clock

import android.widget.ImageView

import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseFragment
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.modules.clock.event.ClockModelChangeEvent
import com.xh.module.taskrewardstu.widget.clock.ClockTextView
import com.xh.module.taskrewardstu.widget.clock.WatchBoardView
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.show

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClockSimpleFragment : BaseFragment<BaseViewModel>() {
    /**
     * 时钟模式: 11 表盘时钟, 10 数字时钟
     */
    private var clockModel = ClockModelChangeEvent.MODEL_WATCH

    override fun layoutId(): Int {
        return R.layout.taskrewardstu_fragment_clock_simple
    }

    override fun initView() {
        // Passes the current mode so the full screen opens in the same mode; nothing happens if
        // the fragment has no context.
        mRootView?.findViewById<ImageView>(R.id.iv_full)?.shakeClickNoMsg {
            context?.let {
                ClockFullActivity.open(it, clockModel)
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClockChangeEvent(event: ClockModelChangeEvent) {
        clockModel = event.model
        updateClock()
    }

    /**
     * Each view is visible only in its own mode, so for either defined value exactly one of them
     * shows.
     */
    private fun updateClock() {
        mRootView?.findViewById<WatchBoardView>(R.id.wbv)?.show(clockModel == ClockModelChangeEvent.MODEL_WATCH)
        mRootView?.findViewById<ClockTextView>(R.id.ctv)?.show(clockModel == ClockModelChangeEvent.MODEL_TEXT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
