/*
 * Drives the 计时 tab (panel page 2) on the looper's clock. `idleFor` moves time forward, so the
 * display and labels can be checked at known elapsed times across start, pause, continue and
 * reset.
 */
package com.xh.module.taskrewardstu.modules.stopwatch

import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.taskwards.PanelAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The 计时 tab of today's bottom panel. */
class StopwatchTest : PanelAppTest() {

    @Test
    fun startPauseContinueAndResetShowTheElapsedTime() {
        val root = openPanel().tab(2, StopwatchFragment::class.java).requireView()
        val time = root.findViewById<TextView>(R.id.tv_stopwatch_time)
        val start = root.findViewById<TextView>(R.id.tv_stopwatch_start)
        val reset = root.findViewById<TextView>(R.id.tv_stopwatch_reset)
        // Returns the display, the start label and whether reset is enabled, in that order.
        fun shown() = listOf(time.text.toString(), start.text.toString(), reset.isEnabled.toString())
        assertEquals(listOf("00:00.00", "开始", "false"), shown())

        start.tap()
        // 61,230 ms is 1 min 1.23 s, so the display starts with 01:01.
        idleFor(61_230)
        assertTrue(time.text.startsWith("01:01."))
        assertEquals(listOf("暂停", "true"), shown().drop(1))
        start.tap()
        val paused = time.text.toString()
        assertTrue(paused.startsWith("01:01."))
        assertEquals(listOf("继续", "true"), shown().drop(1))
        idleFor(5_000)
        // Five paused seconds change neither the display nor the labels.
        assertEquals(listOf(paused, "继续", "true"), shown())
        start.tap()
        idleFor(1_000)
        // The 61 s before the pause plus 1 s after it give 01:02.
        assertTrue(time.text.startsWith("01:02."))
        assertEquals(listOf("暂停", "true"), shown().drop(1))

        reset.performClick()
        // After reset, a further second passes and the stopwatch stays at zero with reset
        // disabled.
        idleFor(1_000)
        assertEquals(listOf("00:00.00", "开始", "false"), shown())
    }
}
