/*
 * Drives the 专注 flow under Robolectric, from the wheels on the panel tab to the end screen.
 * Tapping the hour and minute wheels and then start yields an intent that carries the duration in
 * milliseconds. Opening FocusActivity with that intent saves a record to the test server's store.
 * The end, whether reached by ticks, the stop dialog or a failed save, updates that record or
 * shows a toast. Ticks are run by hand only after stopOwnTimer has cancelled the view's real-time
 * Timer. record() expects the store to hold exactly one focus record at every point it is called.
 */
package com.xh.module.taskrewardstu.modules.focus

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.gson.JsonObject
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.taskwards.PanelAppTest
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.widget.FocusRippleView
import com.xh.module.taskrewardstu.widget.wheel.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.TimerTask

/** Focus from the 专注 tab of today's bottom panel. */
class FocusTest : PanelAppTest() {

    /** Taps [rows] rows below (negative: above) the middle of the wheel and lets it settle. */
    private fun WheelView.tapRows(rows: Int) {
        // The touch lands at the wheel's middle plus rows times itemHeight. For example, with
        // height 300 and itemHeight 50, rows = -1 taps y = 100, one row above the centre.
        val y = height / 2f + rows * itemHeight
        val now = SystemClock.uptimeMillis()
        // A DOWN and an UP at the same time and place make a tap rather than a drag.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            dispatchTouchEvent(MotionEvent.obtain(now, now, it, width / 2f, y, 0))
        }
        // One second of looper time lets the wheel's scroll settle before its value is read or
        // another wheel is tapped.
        idleFor(1000)
    }

    /**
     * Index 1 is the 专注 tab of the opened panel.
     */
    private fun focusTab(): FocusFragment = openPanel().tab(1, FocusFragment::class.java)

    /** The intent the 专注 tab builds for [hourRows] h and [minRows] five-minute steps. */
    private fun startFromTab(hourRows: Int = 0, minRows: Int = 1): Intent {
        val focus = focusTab().requireView()
        focus.findViewById<WheelView>(R.id.hour).tapRows(hourRows)
        focus.findViewById<WheelView>(R.id.min).tapRows(minRows)
        focus.findViewById<View>(R.id.tv_start).performClick()
        // nextStartedActivity consumes the intent, so a later call sees only activities started
        // after this one.
        return shadowOf(main).nextStartedActivity
    }

    /**
     * single() throws when the store has no record or more than one, so the start save and the end
     * save must hit the same record.
     */
    private fun record(): JsonObject = server.store.focusRecords.values.single()
    private fun JsonObject.long(name: String) = get(name).asLong

    /** The ripple's own Timer runs in real time: it is stopped, and its task is run by hand, once a second. */
    private fun FocusRippleView.stopOwnTimer(): TimerTask {
        // After the cancel, idleFor(0) runs whatever is already queued on the looper. The private
        // task is then read by reflection so that each run() stands for one second.
        timer.cancel()
        idleFor(0)
        return FocusRippleView::class.java.getDeclaredField("task").apply { isAccessible = true }.get(this) as TimerTask
    }

    /**
     * This is the view's private tick counter, read by reflection. Ticks raise it toward the
     * session length in seconds.
     */
    private val FocusRippleView.total
        get() = FocusRippleView::class.java.getDeclaredField("total").apply { isAccessible = true }.getLong(this)

    private fun open(intent: Intent): FocusActivity {
        val focus = Robolectric.buildActivity(FocusActivity::class.java, intent).setup().get()
        // Returns only once the start record exists, so record() can be called right away.
        waitUntil { server.store.focusRecords.isNotEmpty() }
        return focus
    }

    @Test
    fun fiveMinutesFromTheTabAreSavedAtTheStartAndTheEndThenTheEndScreenShows() {
        val intent = startFromTab()
        assertEquals(FocusActivity::class.java.name, intent.component!!.className)
        // The defaults give 0 h and one five-minute step: 5 × 60,000 = 300,000 ms.
        assertEquals(300_000L, intent.getLongExtra("PARAMS_TIME", 0))
        val focus = open(intent)
        assertTrue(texts(focus).containsAll(listOf("专注", "5分钟")))
        val start = record()
        assertEquals(0L, start.long("duration"))
        assertEquals(TimeUtils.getStartOfToday(), start.long("startDateTime"))
        // At the start the record has a zero duration and an end time equal to its start time.
        assertEquals(start.long("startTime"), start.long("endTime"))
        assertEquals(listOf("专注", "1"), listOf(start.get("taskName").asString, start.get("type").asString))
        val localId = start.get("localId").asString

        val ripple = focus.findViewById<FocusRippleView>(R.id.ripple)
        val tick = ripple.stopOwnTimer()
        // This runs up to 299 ticks, whatever the counter reached before the timer was stopped.
        // For example, a total of 2 leads to 297 runs.
        repeat((300 - ripple.total - 1).toInt()) { tick.run() }
        idleFor(0)
        assertEquals(299L, ripple.total)
        assertFalse(focus.isFinishing)
        // The 300th tick completes the five minutes. Finishing happens asynchronously, hence the
        // wait.
        tick.run()
        waitUntil { focus.isFinishing }

        val end = record()
        // The same localId shows that the end save rewrote the start record instead of adding a
        // second one.
        assertEquals(localId, end.get("localId").asString)
        assertEquals(300_000L, end.long("duration"))
        assertEquals(start.long("startTime"), end.long("startTime"))
        assertTrue(end.long("endTime") >= end.long("startTime"))

        val endIntent = shadowOf(focus).nextStartedActivity
        assertEquals(FocusEndActivity::class.java.name, endIntent.component!!.className)
        val endScreen = Robolectric.buildActivity(FocusEndActivity::class.java, endIntent).setup().get()
        assertTrue(texts(endScreen).contains("你已完成「专注」的专注"))
        endScreen.findViewById<View>(R.id.tv_stop).performClick()
        assertTrue(endScreen.isFinishing)
    }

    /** The wheels wrap (0 h up is 23 h, 0 min up is 55 min); the time sent is TimeUtils.toTimeStamp's. */
    @Test
    fun wheelsStepByFiveMinutesAndStartIsOffAtZero() {
        val focus = focusTab().requireView()
        val start = focus.findViewById<View>(R.id.tv_start)
        // At 0 h 0 min there is nothing to time, so start is disabled.
        assertFalse(start.isEnabled)
        val hour = focus.findViewById<WheelView>(R.id.hour)
        val min = focus.findViewById<WheelView>(R.id.min)
        // One row up wraps the hour from 0 to 23, which is enough to enable start.
        hour.tapRows(-1)
        assertTrue(start.isEnabled)
        min.tapRows(-1)
        start.performClick()
        // 23 h 55 min is 23 × 3,600,000 + 55 × 60,000 = 86,100,000 ms.
        assertEquals(86_100_000L, shadowOf(main).nextStartedActivity.getLongExtra("PARAMS_TIME", 0))
        // The hour returns to 0 while the minute stays at 55, so start stays enabled. Returning
        // the minute to 0 disables it.
        hour.tapRows(1)
        assertTrue(start.isEnabled)
        min.tapRows(1)
        assertFalse(start.isEnabled)
    }

    /** Back or the stop button opens StopDialog; cancel goes on, confirm saves the time spent. */
    @Test
    fun backOpensStopDialogWhoseConfirmSavesTheTimeSpent() {
        val focus = open(startFromTab())
        focus.findViewById<FocusRippleView>(R.id.ripple).stopOwnTimer()
        val localId = record().get("localId").asString
        // Back does not close the screen. It starts StopDialog for a result.
        focus.onBackPressed()
        assertFalse(focus.isFinishing)
        val ask = shadowOf(focus).nextStartedActivity
        assertEquals(StopDialog::class.java.name, ask.component!!.className)

        val cancel = Robolectric.buildActivity(StopDialog::class.java, ask).setup().get()
        assertTrue(texts(cancel).contains("「专注」还没有完成，确定要结束专注吗？"))
        cancel.findViewById<View>(R.id.cancelText).performClick()
        assertTrue(cancel.isFinishing)
        // The cancelled dialog's result code is delivered to the focus screen as if the dialog had
        // returned. The session goes on and the record keeps duration 0.
        shadowOf(focus).receiveResult(ask, shadowOf(cancel).resultCode, null)
        idleFor(0)
        assertFalse(focus.isFinishing)
        assertEquals(0L, record().long("duration"))

        // A second dialog is built from the same intent to test the confirm path.
        val confirm = Robolectric.buildActivity(StopDialog::class.java, ask).setup().get()
        confirm.findViewById<View>(R.id.confirmText).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
        shadowOf(focus).receiveResult(ask, shadowOf(confirm).resultCode, null)
        waitUntil { focus.isFinishing }
        val end = record()
        assertEquals(localId, end.get("localId").asString)
        // A confirmed stop saves endTime minus startTime as the duration. The timer was stopped at
        // the start of the test, and the saved duration stays under a minute.
        assertEquals(end.long("endTime") - end.long("startTime"), end.long("duration"))
        assertTrue(end.long("duration") in 0 until 60_000)
        assertEquals(FocusEndActivity::class.java.name, shadowOf(focus).nextStartedActivity.component!!.className)
    }

    @Test
    fun theArcIsCentredOnTheRingInATallView() {
        // Laying the view out at 400 × 600 gives it a tall size without attaching it to a window.
        val ripple = FocusRippleView(app).apply { layout(0, 0, 400, 600) }
        val arcs = mutableListOf<RectF>()
        ripple.draw(object : Canvas() {
            // The oval is copied so that later changes to the passed RectF cannot alter what was
            // recorded.
            override fun drawArc(oval: RectF, start: Float, sweep: Float, useCenter: Boolean, paint: Paint) { arcs += RectF(oval) }
        })
        ripple.onDestroy()
        // (200, 300) is the middle of the 400 × 600 view, so the ring is centred vertically, not
        // drawn at the top.
        assertEquals(200f to 300f, arcs.single().let { it.centerX() to it.centerY() })
    }

    @Test
    fun aFailedSaveShowsItsTipAndCloses() {
        val focus = open(startFromTab())
        focus.findViewById<FocusRippleView>(R.id.ripple).stopOwnTimer()
        // With the server stopped, the save made on confirm fails. The screen still finishes,
        // shows the failure toast and starts no end screen.
        server.stop()
        focus.findViewById<View>(R.id.tv_stop).performClick()
        val ask = shadowOf(focus).nextStartedActivity
        val confirm = Robolectric.buildActivity(StopDialog::class.java, ask).setup().get()
        confirm.findViewById<View>(R.id.confirmText).performClick()
        shadowOf(focus).receiveResult(ask, shadowOf(confirm).resultCode, null)
        waitUntil { focus.isFinishing }
        assertEquals("专注保存失败", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(focus).nextStartedActivity)
    }
}
