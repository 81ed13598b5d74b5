/*
 * Checks the home screen of MainActivity against the test server. It covers the calendar mode menu
 * and the date label, the 今天 button, and a system date change. It also covers the star balance and
 * unread dot as the store, pushes and resume change them, and the shop and bell entries. home()
 * builds the activity, pass() advances the main looper's clock, and chooseMode opens the mode
 * popup, lays out its rows and clicks the one whose text matches. The @Before step clears the
 * static shop address by reflection so that each test must fetch it again.
 */
package com.xh.module.taskrewardstu.modules.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.calendar.MainCalendar
import com.xh.module.taskrewardstu.calendar.year.MainYearItemView
import com.xh.module.taskrewardstu.helper.TaskRewardComHelper
import com.xh.module.taskrewardstu.modules.notification.NotificationListActivity
import com.xh.module.taskrewardstu.modules.webview.TreasureAct
import com.xh.taskrewardstu.AppTest
import com.xh.taskrewardstu.main.ui.MainActivity
import com.necer.enumeration.CalendarState
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The home screen's calendar modes, star balance and unread dot, reward-shop and bell entries. */
class TaskRewardFragmentTest : AppTest() {

    /** The shop's address is kept in a static once fetched: each test starts without it. */
    @Before
    fun eachTestStartsWithNoShopUrlFetchedYet() {
        // The field is set on the Treasure object itself, so the next star tap has no cached
        // address.
        TaskRewardComHelper.Treasure::class.java.getDeclaredField("treasureUrl")
            .apply { isAccessible = true }.set(TaskRewardComHelper.Treasure, null)
    }

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Lets [ms] of clock pass on the main looper (animations, click debounce). */
    private fun pass(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun <T : View> MainActivity.view(id: Int): T = findViewById(id)

    private fun MainActivity.text(id: Int) = view<TextView>(id).text.toString()

    private fun MainActivity.chooseMode(name: String) {
        // The earlier popup is remembered so the loop waits for a new one rather than the one left
        // by a previous call.
        val before = shadowOf(app).latestPopupWindow
        // A tap within half a second (of the wall clock) of the last one is dropped.
        waitUntil {
            // The click repeats inside waitUntil until one tap gets past the half-second debounce
            // and a fresh popup is showing.
            view<View>(R.id.tv_calendar_model).performClick()
            shadowOf(app).latestPopupWindow.let { it != null && it != before && it.isShowing }
        }
        val menu = shadowOf(app).latestPopupWindow
        val rows = menu.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        // The rows get an exact width of 400 and a raw height spec of 0, which is UNSPECIFIED.
        // This creates every row so it can be found by its text.
        rows.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0)
        rows.layout(0, 0, 400, rows.measuredHeight)
        (0 until rows.childCount).map { rows.getChildAt(it) }.single { texts(it) == listOf(name) }.performClick()
        // Picking a row must close the menu.
        assertTrue(!menu.isShowing)
        pass()
    }

    @Test
    fun modesSwitchAndPickedDaysReachTheDayList() {
        val main = home()
        pass()
        val today = LocalDate.now()
        val calendar = main.view<MainCalendar>(R.id.calendar)
        assertEquals("周历", main.text(R.id.tv_calendar_model))
        assertEquals(CalendarState.WEEK, calendar.calendarState)
        assertEquals(today.toString("yyyy年MM月dd日"), main.text(R.id.tv_date))
        // The 今天 button stays hidden while today is the selected day.
        assertEquals(View.GONE, main.view<View>(R.id.tv_calendar_today).visibility)

        // Another day of this week, tapped on the week row, reaches the list; 今天 comes back.
        val other = if (today.dayOfWeek == 1) today.plusDays(1) else today.minusDays(1)
        main.chooseMode("周历")
        assertEquals(CalendarState.WEEK, calendar.calendarState)
        // Child 1 of the calendar is the week row that is tapped here.
        val week = calendar.getChildAt(1)
        // Column d of 7 is tapped at its centre, (d − 0.5) / 7 of the width. For example,
        // Wednesday (3) on a 700-wide row gives x = 250.
        tapAt(week, week.width * (other.dayOfWeek - 0.5f) / 7, week.height / 2f)
        pass()
        assertEquals(other.toString("yyyy年MM月dd日"), main.text(R.id.tv_date))
        // The second pass lets the debounce window run out so the 今天 click is not dropped.
        pass()
        main.view<View>(R.id.tv_calendar_today).performClick()
        pass()
        assertEquals(today.toString("yyyy年MM月dd日"), main.text(R.id.tv_date))
        assertEquals(View.GONE, main.view<View>(R.id.tv_calendar_today).visibility)

        main.chooseMode("月历")
        assertEquals("月历", main.text(R.id.tv_calendar_model))
        assertEquals(CalendarState.MONTH, calendar.calendarState)

        // The year view: a month tapped there opens in month mode at its first day.
        main.chooseMode("年历")
        assertEquals("年历", main.text(R.id.tv_calendar_model))
        assertEquals(View.GONE, calendar.visibility)
        val pager = main.view<ViewPager>(R.id.viewPager)
        val page = (0 until pager.childCount).map { pager.getChildAt(it) as MainYearItemView }
            .single { texts(it).contains("${today.year}年") }
        // January is picked, or February when today is in January, so the tap always changes the
        // month and 今天 appears.
        val month = if (today.monthOfYear == 1) 2 else 1
        // A month cell that scrolling rebinds to another month draws that month's days.
        val march = page.findViewById<RecyclerView>(R.id.rcv_month).findViewHolderForAdapterPosition(2)!!
        val days = march.itemView.findViewById<View>(R.id.mymd)
        shadowOf(days).clearWasInvalidated()
        // Rebinding the holder for position 2 to position 3 must invalidate its day view so the
        // new month's days are drawn.
        page.findViewById<RecyclerView>(R.id.rcv_month).adapter!!.bindViewHolder(march, 3)
        assertTrue(shadowOf(days).wasInvalidated())
        // Adapter positions are zero-based, so month − 1 is that month's cell.
        page.findViewById<RecyclerView>(R.id.rcv_month).findViewHolderForAdapterPosition(month - 1)!!.itemView.performClick()
        pass()
        assertEquals("月历", main.text(R.id.tv_calendar_model))
        assertEquals(View.VISIBLE, calendar.visibility)
        assertEquals(View.GONE, main.view<View>(R.id.mainYearView).visibility)
        assertEquals(CalendarState.MONTH, calendar.calendarState)
        assertEquals(LocalDate(today.year, month, 1).toString("yyyy年MM月dd日"), main.text(R.id.tv_date))
        assertEquals(View.VISIBLE, main.view<View>(R.id.tv_calendar_today).visibility)
    }

    @Test
    fun aSystemDateChangeMovesTheCalendarToTheNewDay() {
        val main = home()
        pass()
        val tomorrow = LocalDate.now().plusDays(1)
        try {
            // Joda's clock is fixed to one minute past tomorrow's midnight. ACTION_TIME_TICK makes
            // the app read the new date.
            DateTimeUtils.setCurrentMillisFixed(tomorrow.toDateTimeAtStartOfDay().millis + 60_000)
            app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
            pass()
            assertEquals(tomorrow.toString("yyyy年MM月dd日"), main.text(R.id.tv_date))
            assertEquals(View.GONE, main.view<View>(R.id.tv_calendar_today).visibility)
        } finally {
            // The system clock is restored even when an assertion fails, so later tests see the
            // real date.
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    @Test
    fun starBalanceAndUnreadDotFollowStoredDataPushesAndResume() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        val dot = main.view<View>(R.id.unReadView)
        // The first load shows a balance of 12 and the unread dot.
        waitUntil { main.text(R.id.tv_star_count) == "12" && dot.visibility == View.VISIBLE }

        // With every notification read, push "1" makes the dot hide. Push "2" carries the new
        // balance, 7, in its body.
        server.store.readAll(STUDENT)
        push("1")
        waitUntil { dot.visibility != View.VISIBLE }
        push("2", "{\"star\":7}")
        waitUntil { main.text(R.id.tv_star_count) == "7" }

        // Store changes that come without a push appear only after the pause and resume reload.
        server.store.student(STUDENT).addProperty("stars", 30)
        server.store.createNotification(STUDENT, JsonParser.parseString("{\"type\":1,\"content\":\"新留言\"}").asJsonObject)
        home.pause().resume()
        waitUntil { main.text(R.id.tv_star_count) == "30" && dot.visibility == View.VISIBLE }
    }

    @Test
    fun starOpensTheShopRouteWithItsUrlAndTheBellTheNotifications() {
        val main = home()
        waitUntil { main.text(R.id.tv_star_count) == "12" }
        server.store.student(STUDENT).addProperty("stars", 30)
        main.view<View>(R.id.ll_star).performClick()
        // The star tap fetches the shop address and also refreshes the balance to 30.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null && main.text(R.id.tv_star_count) == "30" }
        val shop = shadowOf(app).nextStartedActivity
        assertEquals(TreasureAct::class.java.name, shop.component!!.className)
        // The pageUrl extra carries the address fetched from the store's h5Urls.
        assertEquals("https://h5.platform.example/task-reward/treasure/index.html", shop.getStringExtra("pageUrl"))

        main.view<View>(R.id.flMessage).performClick()
        assertEquals(NotificationListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun shopWithoutUrlOpensNothingAndSaysSo() {
        // An empty h5Urls leaves the shop without an address.
        server.store.h5Urls = JsonObject()
        val main = home()
        main.view<View>(R.id.ll_star).performClick()
        // The failure text is collected from the latest toast and from every showing dialog, since
        // it may appear in either.
        val said = { listOfNotNull(ShadowToast.getTextOfLatestToast()) + ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) } }
        waitUntil { said().any { it.contains("失败") } }
        assertTrue(said().toString(), said().contains("获取宝库地址失败"))
        // No activity is started when the address cannot be fetched.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
