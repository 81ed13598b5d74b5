/*
 * Opens today's panel through PanelAppTest and checks its clock tab together with
 * ClockFullActivity. It covers the switch between dial and digits, how that choice carries into
 * the full-screen clock and back, and the date line the full screen shows. The date test fixes
 * Joda time, and the clock is reset after every test.
 */
package com.xh.module.taskrewardstu.modules.clock

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.taskwards.PanelAppTest
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The clock tab of today's bottom panel and the full-screen clock. */
class ClockTest : PanelAppTest() {

    /**
     * Undoes setCurrentMillisFixed so later tests see real time.
     */
    @After
    fun systemTime() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * Reads the mode from which clock view is visible; exactly one of them must be. In digits mode
     * the text must be three pairs of digits joined by colons.
     */
    private fun mode(root: View): String {
        val dial = root.findViewById<View>(R.id.wbv).visibility == View.VISIBLE
        val digits = root.findViewById<TextView>(R.id.ctv)
        assertEquals(!dial, digits.visibility == View.VISIBLE)
        if (!dial) assertTrue(digits.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        return if (dial) "dial" else "digits"
    }

    private fun color(res: Int) = ContextCompat.getColor(app, res)

    @Test
    fun dialAndDigitsSwitchOnThePanelAndOnTheFullScreenClockInStep() {
        val panel = openPanel()
        val clock = panel.childFragmentManager.fragments.filterIsInstance<ClockSimpleFragment>().single().requireView()
        val watchButton = panel.requireView().findViewById<TextView>(R.id.tv_clock_watch)
        val digitsButton = panel.requireView().findViewById<TextView>(R.id.tv_clock_text)
        fun looks() = listOf(watchButton.currentTextColor, digitsButton.currentTextColor)
        // The active mode's button uses the 80 colour and the other button the 20 colour.
        val dialLook = listOf(color(R.color.taskrewardstu_000000_80), color(R.color.taskrewardstu_000000_20))
        assertEquals("dial", mode(clock))
        assertEquals(dialLook, looks())   // the switch marks the starting mode before any tap
        digitsButton.performClick()
        assertEquals("digits", mode(clock))
        assertEquals(dialLook.reversed(), looks())

        clock.findViewById<View>(R.id.iv_full).performClick()
        // The full-screen clock is started by an intent and opens in the mode the panel was in.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ClockFullActivity::class.java.name, intent.component!!.className)
        val full = Robolectric.buildActivity(ClockFullActivity::class.java, intent).setup().get()
        val fullRoot = full.window.decorView
        assertEquals("digits", mode(fullRoot))
        // The label text swaps between its two strings each time the mode changes.
        assertEquals("表盘时钟", full.findViewById<TextView>(R.id.tv_clock_model).text.toString())

        full.findViewById<View>(R.id.ll_clock_model).performClick()
        assertEquals("dial", mode(fullRoot))
        assertEquals("数字时钟", full.findViewById<TextView>(R.id.tv_clock_model).text.toString())
        // The panel's clock and its buttons follow the switch made on the full screen.
        assertEquals("dial", mode(clock))
        assertEquals(dialLook, looks())

        full.findViewById<View>(R.id.ll_clock_exit).performClick()
        // Exit finishes the full-screen activity.
        assertTrue(full.isFinishing)
    }

    /** Date, weekday and lunar day of today; a new day is shown when the screen comes back. */
    @Test
    fun fullScreenClockShowsDateWeekdayAndLunarDayOfTheCurrentDay() {
        // Fixes Joda time at 09:00 on the given day.
        fun today(date: LocalDate) = DateTimeUtils.setCurrentMillisFixed(date.toDateTimeAtStartOfDay().plusHours(9).millis)
        today(LocalDate(2024, 2, 10))
        val controller = Robolectric.buildActivity(ClockFullActivity::class.java).setup()
        val full = controller.get()
        fun shown() = listOf(R.id.tv_time, R.id.tv_tip).map { full.findViewById<TextView>(it).text.toString() }
        assertEquals("dial", mode(full.window.decorView))
        assertEquals(listOf("2024年2月10日", "星期六  初一"), shown())

        today(LocalDate(2023, 10, 5))
        // Pausing and resuming shows the new day without building a new activity.
        controller.pause().resume()
        assertEquals(listOf("2023年10月5日", "星期四  廿一"), shown())
    }
}
