/*
 * Checks the rules beneath the editor's pickers without opening the editor. It covers how
 * ChooseDateDialog.Result.createDef clamps a default day and that confirming with no date is
 * refused. It also covers how the start-time wheels map a time of day to five-minute steps and
 * back, and how the duration dialog rounds a length to the same steps. Results come back through
 * listener objects collected in lists, and the formatting is checked through TimeUtils. The drag
 * test sends raw touch events, then idles the main looper so the wheel's settling scroll finishes
 * before its position is read.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.necer.calendar.MonthCalendar
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.adapter.FiveStepWheelAdapter
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.widget.wheel.WheelView
import com.xh.taskrewardstu.AppTest
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The rules under the editor's pickers: the default day kept within a year, the five-minute wheels. */
class PickerRulesTest : AppTest() {

    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun defaultDayIsKeptWithinAYearFromStart() {
        // createDef keeps the day between start and one year after it. A day past that bound
        // becomes start plus one year, which is also curDate; a day before start becomes start; a
        // day in between stays as given.
        val start = LocalDate("2024-03-10")
        val late = ChooseDateDialog.Result.createDef(LocalDate("2026-01-01"), start)
        assertEquals(listOf(LocalDate("2025-03-10")), late.dateList)
        assertEquals(LocalDate("2025-03-10"), late.curDate)
        assertEquals(listOf(start), ChooseDateDialog.Result.createDef(LocalDate("2024-01-01"), start).dateList)
        assertEquals(listOf(LocalDate("2024-06-01")), ChooseDateDialog.Result.createDef(LocalDate("2024-06-01"), start).dateList)
    }

    @Test
    fun clearedDatesAreRefused() {
        val results = mutableListOf<ChooseDateDialog.Result>()
        val dialog = ChooseDateDialog(host()).apply {
            defResult = ChooseDateDialog.Result.createDef(LocalDate.now().plusDays(1))
            callBack = { results += it }
        }
        dialog.show()
        // The default day shows as checked in the month calendar as soon as the dialog opens.
        assertEquals(listOf(LocalDate.now().plusDays(1)), dialog.findViewById<MonthCalendar>(R.id.monthCalendar).totalCheckedDateList)
        // Clearing leaves no checked day, so confirm shows the toast, keeps the dialog open and
        // sends nothing.
        dialog.findViewById<View>(R.id.tv_clear).performClick()
        dialog.findViewById<View>(R.id.confirm).performClick()
        assertEquals("所选时间不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing && results.isEmpty())
    }

    @Test
    fun startTimeWheelsStepByFiveMinutesAndFollowADrag() {
        val times = mutableListOf<Long>()
        val dialog = StartTimeDialog(host(), TimeUtils.toTimeStamp(9, 37), object : OnStartTimeCallBackListener {
            override fun onStartTimeCallBack(timeStampFromZero: Long) { times += timeStampFromZero }
        })
        dialog.show()
        val hour = dialog.findViewById<WheelView>(R.id.hour)
        val min = dialog.findViewById<WheelView>(R.id.min)
        assertEquals(9, hour.currentItem)
        // The minute wheel holds five-minute steps, so 37 minutes opens on item 7, which reads 35.
        assertEquals(7, min.currentItem)
        val steps = min.viewAdapter as FiveStepWheelAdapter
        assertEquals((0..55 step 5).map { it.toString() }, (0 until steps.itemsCount).map { steps.getItemText(it).toString() })

        // Dragged up by two items, the wheel settles two steps on; a cyclic wheel wraps.
        waitUntil { min.height > 0 }
        val x = min.width / 2f
        val y = min.height / 2f
        val t = SystemClock.uptimeMillis()
        min.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The drag moves up by two item heights over half a second and releases there; idleFor
        // then lets the settling scroll run.
        min.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 2 * min.itemHeight, 0))
        min.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 2 * min.itemHeight, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Item 7 plus two steps is item 9, which is 45 minutes, and the adapter's position follows
        // the wheel.
        assertEquals(9, min.currentItem)
        assertEquals(9, steps.position)
        // The hour wheel is cyclic with 24 items, so item 25 wraps to 25 - 24 = 1.
        hour.currentItem = 25
        assertEquals(1, hour.currentItem)
        dialog.findViewById<View>(R.id.confirm).performClick()
        // Confirm sends milliseconds since midnight: 1 hour 45 minutes is 105 × 60,000 =
        // 6,300,000.
        assertEquals(listOf(6_300_000L), times)
        assertEquals("1:45", TimeUtils.getHourAndMinute(times[0]))
    }

    @Test
    fun durationOpensAtHalfAnHourAndGivesWheelsAsMilliseconds() {
        val longs = mutableListOf<Long>()
        val listener = object : OnTimeLongCallBackListener {
            override fun onTimeLongConfirm(timeLong: Long) { longs += timeLong }
        }
        // With no length given, the dialog opens at 30 minutes, which is 1,800,000 ms.
        val fresh = TimeLongDialog(host(), null, listener)
        fresh.show()
        fresh.findViewById<View>(R.id.confirm).performClick()
        // 2 hours 14 minutes lands on the 10-minute step, so confirm sends 7,800,000 ms, which
        // getContinueTime shows as 130 minutes.
        val set = TimeLongDialog(host(), 2 * 3_600_000L + 14 * 60_000L, listener)
        set.show()
        set.findViewById<View>(R.id.confirm).performClick()
        assertEquals(listOf(1_800_000L, 2 * 3_600_000L + 10 * 60_000L), longs)
        assertEquals(listOf("30分钟", "130分钟"), longs.map { TimeUtils.getContinueTime(it) })
        // getHourAndMinute shows a length beyond a day as 23:59.
        assertEquals("23:59", TimeUtils.getHourAndMinute(25 * 3_600_000L))
    }
}
