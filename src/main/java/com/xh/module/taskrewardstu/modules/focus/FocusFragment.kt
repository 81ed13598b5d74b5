/*
 * Builds a duration picker from two wheels: an hour wheel from 0 to 23 and a minute wheel in
 * 5-minute steps. The start button and its container stay disabled while both wheels sit at zero.
 * Both scroll listeners share the two adapters: each listener first saves its wheel's current
 * index into its adapter, then checks both stored positions. A click on start converts the hour
 * and minute selection with TimeUtils.toTimeStamp and passes it, along with a title, to
 * FocusActivity.
 */
package com.xh.module.taskrewardstu.modules.focus

import android.content.Intent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseFragment
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.modules.usertask.adapter.FiveStepWheelAdapter
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.module.taskrewardstu.widget.wheel.DefineTimeNumericWheelAdapter
import com.xh.module.taskrewardstu.widget.wheel.OnWheelScrollListener
import com.xh.module.taskrewardstu.widget.wheel.WheelView
import com.xh.response.libcommon.extension.shakeClickNoMsg

class FocusFragment : BaseFragment<BaseViewModel>() {

    /**
     * Together with MAXHOUR, this sets the hour adapter's range to 0..23, so a wheel index equals
     * the hour it shows.
     */
    private var MINHOUR = 0
    private val MAXHOUR = 23

    override fun layoutId() = R.layout.taskrewardstu_fragment_focus

    override fun initView() {
        // Disabled at first because both wheels start at index 0, a zero duration; only the
        // scroll-finished listeners enable them again.
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_start)?.isEnabled = false
        mRootView?.findViewById<FrameLayout?>(R.id.layout)?.isEnabled = false
        mRootView?.findViewById<FontAdjustTextView>(R.id.tv_start)?.shakeClickNoMsg {
            // 跳转专注页
            val intent = Intent(activity, FocusActivity::class.java)
            var hour: Int = mRootView?.findViewById<WheelView>(R.id.hour)?.currentItem ?: 0
            var min: Int = (mRootView?.findViewById<WheelView>(R.id.min)?.currentItem ?: 0)
            // 分钟轮盘以5分钟为步长
            intent.putExtra("PARAMS_TIME", TimeUtils.toTimeStamp(hour, min * 5))
            intent.putExtra("PARAMS_TITLE", "专注")
            startActivity(intent)
        }

        // With cyclic wheels, scrolling past the last item wraps around to the first, for example
        // from 23 back to 0.
        mRootView?.findViewById<WheelView?>(R.id.hour)?.setCyclic(true)
        mRootView?.findViewById<WheelView?>(R.id.min)?.setCyclic(true)

        mRootView?.findViewById<WheelView?>(R.id.hour)?.setDrawLine(false)
        mRootView?.findViewById<WheelView?>(R.id.min)?.setDrawLine(false)
        // This adapter is captured by both scroll listeners, which read its position to detect a
        // zero duration.
        val adapter = DefineTimeNumericWheelAdapter(context, MINHOUR, MAXHOUR)
        adapter.itemHeight = resources.getDimensionPixelOffset(R.dimen.dp_76)
        adapter.label = ""
        adapter.defaultSize = 28
        adapter.selectSize = 40
        adapter.textColor = ContextCompat.getColor(activity, R.color.taskrewardstu_000000_80)
        // There are twelve values and index i holds i*5, which is why the click handler multiplies
        // the wheel index by 5.
        val minutes: MutableList<Long> = java.util.ArrayList()
        minutes.add(0L)
        minutes.add(5L)
        minutes.add(10L)
        minutes.add(15L)
        minutes.add(20L)
        minutes.add(25L)
        minutes.add(30L)
        minutes.add(35L)
        minutes.add(40L)
        minutes.add(45L)
        minutes.add(50L)
        minutes.add(55L)
        val minuteAdapter = FiveStepWheelAdapter(activity, minutes)
        minuteAdapter.itemHeight = resources.getDimensionPixelOffset(R.dimen.dp_76)

        mRootView?.findViewById<WheelView>(R.id.hour)?.addScrollingListener(object :
            OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {

            }

            // If the hour is 0 and the stored minute index is 0, the buttons are disabled; if the
            // hour is 0 and the minute index is 1, they are enabled.
            override fun onScrollingFinished(wheel: WheelView?) {
                val hour: Int = mRootView?.findViewById<WheelView>(R.id.hour)?.currentItem ?: 0
                adapter.setPosition(hour)
                // 时长为0时禁用开始按钮
                val isZeroDuration = adapter.position == 0 && minuteAdapter.getPosition() == 0
                mRootView?.findViewById<FontAdjustTextView>(R.id.tv_start)?.isEnabled = !isZeroDuration
                mRootView?.findViewById<FrameLayout?>(R.id.layout)?.isEnabled = !isZeroDuration
            }
        })
        mRootView?.findViewById<WheelView>(R.id.min)?.addScrollingListener(object :
            OnWheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView?) {

            }

            override fun onScrollingFinished(wheel: WheelView?) {
                // This mirrors the hour listener from the minute side, since either wheel alone
                // can make the duration nonzero.
                minuteAdapter.setPosition(mRootView?.findViewById<WheelView>(R.id.min)?.currentItem ?: 0)
                val isZeroDuration = adapter.position == 0 && minuteAdapter.getPosition() == 0
                mRootView?.findViewById<FontAdjustTextView>(R.id.tv_start)?.isEnabled = !isZeroDuration
                mRootView?.findViewById<FrameLayout?>(R.id.layout)?.isEnabled = !isZeroDuration
            }
        })

        minuteAdapter.defaultSize = 28
        minuteAdapter.selectSize = 40
        minuteAdapter.textColor = ContextCompat.getColor(activity, R.color.taskrewardstu_000000_80)
        // Styling and listeners are set before the adapters are attached.
        mRootView?.findViewById<WheelView?>(R.id.hour)?.setViewAdapter(adapter)
        mRootView?.findViewById<WheelView?>(R.id.min)?.setViewAdapter(minuteAdapter)
        // Starting both wheels at 0 matches the disabled state set at the top of initView.
        mRootView?.findViewById<WheelView?>(R.id.min)?.setCurrentItem(0)
        mRootView?.findViewById<WheelView?>(R.id.hour)?.setCurrentItem(0)

        // Seeds both adapter positions so the first listener check compares real values even if
        // the other wheel has never been scrolled.
        adapter.setPosition(mRootView?.findViewById<WheelView>(R.id.hour)?.currentItem ?: 0)
        minuteAdapter.setPosition(mRootView?.findViewById<WheelView>(R.id.min)?.currentItem ?: 0)
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
