/*
 * Swipe-menu layout that, for every touch event it receives, first calls dispatchTouchLeftEvent on
 * a MotionEventHelper with the event and this view's parent, then dispatches normally.
 */
package com.xh.module.taskrewardstu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.xh.module.taskrewardstu.calendar.MotionEventHelper
import com.xh.response.libcommon.widget.SwipeMenuLayout

/**
 *    desc   :滑动布局，触摸事件先交给 MotionEventHelper 处理父容器
 */
class MainSwipeMenuLayout : SwipeMenuLayout {

    /**
     * One helper per layout instance, kept across events.
     */
    private val helper: MotionEventHelper = MotionEventHelper()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        helper.dispatchTouchLeftEvent(ev, parent)
        // Only the superclass result is returned as the consumed flag.
        return super.dispatchTouchEvent(ev)
    }
}
