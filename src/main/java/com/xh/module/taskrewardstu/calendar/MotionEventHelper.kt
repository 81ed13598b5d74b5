package com.xh.module.taskrewardstu.calendar

import android.util.Log
import android.view.MotionEvent
import android.view.ViewParent
import kotlin.math.abs

class MotionEventHelper {
    private var lastX = 0F
    private var lastY = 0F
    private val TAG = "MotionEventHelper"

    /**
     * On press, the parent is always blocked. On each move, it stays blocked only while horizontal
     * motion beats vertical motion since the previous event, not since the press.
     */
    fun dispatchTouchLeftEvent(ev: MotionEvent?, parent: ViewParent?) {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            lastX = ev.x
            lastY = ev.y
            parent?.requestDisallowInterceptTouchEvent(true)
            Log.i(TAG, "requestDisallowInterceptTouchEvent()  ACTION_DOWN true")
        }
        if (ev?.action == MotionEvent.ACTION_MOVE) {
            val nowX = ev.x
            val nowY = ev.y
            // For example, a move from (100,50) to (80,60) gives 20 > 10, which counts as left, so
            // the parent stays blocked. A move from (100,50) to (95,70) gives 5 < 20, so the
            // parent may intercept.
            if (isLeft(lastX, lastY, nowX, nowY) || isRight(lastX, lastY, nowX, nowY)) {
                parent?.requestDisallowInterceptTouchEvent(true)
                Log.i(TAG, "requestDisallowInterceptTouchEvent() ACTION_MOVE true")
            } else {
                parent?.requestDisallowInterceptTouchEvent(false)
                Log.i(TAG, "requestDisallowInterceptTouchEvent() ACTION_MOVE false")
            }
            lastX = nowX
            lastY = nowY
        }

    }

    /**
     * 向左滑动检测
     *
     * @param x1 第一个点的X坐标
     * @param y1 第一个点的Y坐标
     * @param x2 第二个点的X坐标
     * @param y2 第二个点的Y坐标
     * @return 是否向左滑动
     */
    private fun isLeft(x1: Float, y1: Float, x2: Float, y2: Float): Boolean {
        // The comparison is strict, so an exact diagonal counts as neither left nor right.
        return x1 - x2 > abs(y2 - y1)
    }

    /**
     * 向右滑动检测
     *
     * @param x1 第一个点的X坐标
     * @param y1 第一个点的Y坐标
     * @param x2 第二个点的X坐标
     * @param y2 第二个点的Y坐标
     * @return 是否向右滑动
     */
    private fun isRight(x1: Float, y1: Float, x2: Float, y2: Float): Boolean {
        return x2 - x1 > abs(y2 - y1)
    }

    /**
     * 向上滑动检测
     *
     * @param x1 第一个点的X坐标
     * @param y1 第一个点的Y坐标
     * @param x2 第二个点的X坐标
     * @param y2 第二个点的Y坐标
     * @return 是否向上滑动
     */
    private fun isTop(x1: Float, y1: Float, x2: Float, y2: Float): Boolean {
        return y1 - y2 > abs(x1 - x2)
    }

    /**
     * 向下滑动检测
     *
     * @param x1 第一个点的X坐标
     * @param y1 第一个点的Y坐标
     * @param x2 第二个点的X坐标
     * @param y2 第二个点的Y坐标
     * @return 是否向下滑动
     */
    private fun isBottom(x1: Float, y1: Float, x2: Float, y2: Float): Boolean {
        return y2 - y1 > abs(x1 - x2)
    }
}
