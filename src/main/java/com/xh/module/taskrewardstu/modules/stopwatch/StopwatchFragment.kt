/*
 * Keeps time as the sum of finished segments plus the running one, measured with elapsedRealtime
 * so that wall clock changes do not affect it. start, pause and reset change only elapsed and
 * startAt and then redraw. While the watch runs, a runnable posted on the root view redraws every
 * TICK ms.
 */
package com.xh.module.taskrewardstu.modules.stopwatch

import android.os.SystemClock
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseFragment
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.shakeClickNoMsg

/**
 * 计时: 开始/暂停/继续, 复位; 显示已计时长 "分:秒.百分秒"
 */
class StopwatchFragment : BaseFragment<BaseViewModel>() {

    /**
     * 暂停前累计的毫秒数
     */
    private var elapsed = 0L

    /**
     * 本段计时开始的 SystemClock.elapsedRealtime, 未在计时为 0
     */
    private var startAt = 0L

    private val running
        get() = startAt != 0L

    /**
     * Reposts itself until removeCallbacks runs, so the one post in start drives all later
     * redraws.
     */
    private val tick = object : Runnable {
        override fun run() {
            updateTime()
            mRootView?.postDelayed(this, TICK)
        }
    }

    override fun layoutId() = R.layout.taskrewardstu_fragment_stopwatch

    override fun initView() {
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_stopwatch_start)?.shakeClickNoMsg {
            if (running) pause() else start()
        }
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_stopwatch_reset)?.shakeClickNoMsg {
            reset()
        }
        updateTime()
    }

    private fun start() {
        startAt = SystemClock.elapsedRealtime()
        mRootView?.post(tick)
        updateTime()
    }

    private fun pause() {
        // The running segment is folded into elapsed before startAt is cleared; otherwise it would
        // be lost.
        elapsed = getElapsed()
        startAt = 0L
        mRootView?.removeCallbacks(tick)
        updateTime()
    }

    private fun reset() {
        mRootView?.removeCallbacks(tick)
        elapsed = 0L
        startAt = 0L
        updateTime()
    }

    /**
     * 已计时长(毫秒)
     */
    private fun getElapsed(): Long = elapsed + if (running) SystemClock.elapsedRealtime() - startAt else 0L

    private fun updateTime() {
        val time = getElapsed()
        // Hundredths are time / 10 % 100, so 75,430 ms shows .43; minutes are not wrapped and may
        // pass two digits.
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_stopwatch_time)?.text =
            String.format("%02d:%02d.%02d", time / TimeUtils.MIN, time / TimeUtils.SECOND % 60, time / 10 % 100)
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_stopwatch_start)?.text = when {
            running -> "暂停"
            time > 0 -> "继续"
            else -> "开始"
        }
        // Reset is disabled only at zero.
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_stopwatch_reset)?.isEnabled = time > 0
    }

    override fun onDestroyView() {
        // Stops the tick so it no longer posts to the view being torn down.
        mRootView?.removeCallbacks(tick)
        super.onDestroyView()
    }

    companion object {
        private const val TICK = 30L
    }
}
