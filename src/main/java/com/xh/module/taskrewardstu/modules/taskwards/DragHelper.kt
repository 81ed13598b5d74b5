/*
 * Starts a drag-and-drop from a long press on a task view, with an invisible drag shadow anchored
 * where the finger first went down. bindDragClick records the ACTION_DOWN point in a touch
 * listener, and the long-click listener reads it later, so the touch event must arrive before the
 * long click fires. That point goes both to the click callback and to AdjustDragShadowBuilder as
 * the shadow's touch point.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.graphics.Canvas
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import com.xh.module.taskrewardstu.http.response.DailyTaskDto
import com.xh.module.taskrewardstu.modules.IAdapterClick

object DragHelper {

    /**
     * Only the long-click listener is cleared; the touch listener from bindDragClick stays, but no
     * drag can start.
     */
    fun disEnableDrag(view: View) {
        view.setOnLongClickListener(null)
    }

    fun bindDragClick(view: View,
                      item: DailyTaskDto,
                      click: IAdapterClick<DailyTaskDto>?) {
        // Both listeners capture these, so each ACTION_DOWN overwrites the point the next long
        // click uses.
        var touchX = 0f
        var touchY = 0f
        view.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchX = event.x
                touchY = event.y
            }
            // Not consuming the event lets normal click and long-click detection still run.
            false
        }
        view.setOnLongClickListener {
            // The second value is view.bottom minus the local touch y, e.g. bottom 300 and touchY
            // 40 give 260.
            click?.locationDetail(touchX, view.bottom - touchY, view, item)
            ViewCompat.startDragAndDrop(view,
                    null,
                    AdjustDragShadowBuilder(view, touchX.toInt(), touchY.toInt()),
                    null,
                    View.DRAG_FLAG_OPAQUE)
            // The long click is reported as unconsumed.
            false
        }
    }

    /**
     * 重写触摸点位置偏移逻辑，调整为按下时的手指所在点
     */
    class AdjustDragShadowBuilder(view: View, private val touchX: Int, private val touchY: Int) :
        View.DragShadowBuilder(view) {
        override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
            /* outShadowSize是要绘制阴影的宽和高 */
            /* outShadowTouchPoint是要绘制阴影的位置 */
            outShadowSize.set(1, 1)
            // Keeps the finger at the same offset inside the 1x1 shadow as it had inside the view,
            // e.g. (40, 25).
            outShadowTouchPoint.set(touchX, touchY)
        }

        override fun onDrawShadow(canvas: Canvas) {
            /* 不绘制任何内容，拖拽阴影不可见 */
        }
    }
}
