/*
 * Tests the notification list behind the home screen's bell. Notifications are seeded in the test
 * server's store, and the bell's unread dot is turned on through a push. The list is opened from
 * the bell and its rows are checked: date headers, unread dot, remark and clickable span. Paging
 * is checked through a load that fails and then succeeds, followed by a refresh. Finally, the test
 * checks that opening the list marks everything read and that the dot clears when home resumes.
 */
package com.xh.module.taskrewardstu.modules.notification

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.main.TaskRewardFragment
import com.xh.taskrewardstu.AppTest
import com.xh.taskrewardstu.main.ui.MainActivity
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The notifications behind the bell on the home screen. */
class NotificationsTest : AppTest() {

    /**
     * createdDate lies daysAgo whole days back; for example, 2 gives 172,800,000 ms before now.
     * The type is stored as a string so a non-numeric one like "x" can be seeded.
     */
    private fun notify(content: String, daysAgo: Int, remark: String = "", type: Any = 1) =
        server.store.createNotification(STUDENT, JsonObject().apply {
            addProperty("type", type.toString())
            addProperty("content", content)
            addProperty("remark", remark)
            addProperty("createdDate", System.currentTimeMillis() - daysAgo * 86_400_000L)
        })

    /** Each row laid out as on screen: its date if shown, content, unread dot, remark if shown. */
    private fun rows(act: NotificationListActivity): List<List<Any?>> {
        val rv = act.findViewById<RecyclerView>(R.id.recyclerView)
        // An 800 px height lays out only the rows that fit. The test reads just the first three.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 800)
        fun shown(v: View) = v.visibility == View.VISIBLE
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map { row ->
            val date = row.findViewById<TextView>(R.id.tvDate)
            val mark = row.findViewById<TextView>(R.id.tvMark)
            listOf(if (shown(date)) date.text.toString() else null, row.findViewById<TextView>(R.id.tvContent).text.toString(),
                shown(row.findViewById(R.id.dotView)), if (shown(mark)) mark.text.toString() else null)
        }
    }

    @Test
    fun theBellOpensPagedNotificationsMarkedReadAndItsDotClears() {
        // 1 + 1 + 18 + 1 = 21 notifications are seeded. The list later reaches 22, so the store
        // already held one more, the message notice shown first.
        notify("任务已确认", 0, remark = "继续加油")
        notify("昨天的通知", 1)
        (2..19).forEach { notify("旧通知$it", it) }
        // The non-numeric type makes the page holding this oldest notification fail to load until
        // the type is set to 1.
        val broken = notify("最早的通知", 30, type = "x")
        server.store.readAll(STUDENT)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val bellDot = home.get().findViewById<View>(R.id.unReadView)
        val bell = (home.get().supportFragmentManager.findFragmentById(R.id.mainFragment) as TaskRewardFragment).mViewModel
        // Once everything is read, the count becomes 0 and the dot hides. All entries are then
        // marked unread again, and push "1" brings the dot back.
        waitUntil { bell.unReadCount.value == 0 }
        assertTrue(bellDot.visibility != View.VISIBLE)
        server.store.notifications.values.forEach { it.addProperty("read", false) }
        // The first stored notification is moved to now so that it sorts to the top.
        server.store.notifications.values.first().addProperty("createdDate", System.currentTimeMillis())
        push("1")
        waitUntil { bellDot.visibility == View.VISIBLE }

        home.get().findViewById<View>(R.id.flMessage).performClick()
        val intent = shadowOf(home.get()).nextStartedActivity
        // Home is paused so that resuming it at the end reloads the unread count.
        home.pause()
        val act = Robolectric.buildActivity(NotificationListActivity::class.java, intent).setup().get()
        val adapter = act.findViewById<RecyclerView>(R.id.recyclerView).adapter as NotificationListAdapter
        // The first page holds 20 items.
        waitUntil(Duration.ofMillis(100)) { adapter.data.size == 20 }
        val today = LocalDate.now().toString("yyyy年MM月dd日")
        val yesterday = LocalDate.now().minusDays(1).toString("yyyy年MM月dd日")
        // A date shows only on the first row of each day. A remark is shown with the 备注： prefix.
        assertEquals(listOf(
            listOf(today, "妈妈给你发了一条留言", true, null),
            listOf(null, "任务已确认", true, "备注：继续加油"),
            listOf(yesterday, "昨天的通知", true, null)), rows(act).take(3))
        val first = act.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<TextView>(R.id.tvContent).text as Spanned
        // The first row's content has one ClickableSpan, covering characters 0 to 2.
        assertEquals(listOf(0 to 2), first.getSpans(0, first.length, ClickableSpan::class.java).map { first.getSpanStart(it) to first.getSpanEnd(it) })
        // Opening the list marks every notification read on the server.
        waitUntil { server.store.notifications.values.all { it.get("read").asBoolean } }

        val refresh = act.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        waitUntil(Duration.ofMillis(100)) { refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        // Loading more fails on the broken type, so errorLiveData is set and the list keeps its 20
        // items.
        waitUntil(Duration.ofMillis(100)) { act.mViewModel.errorLiveData.value != null && refresh.state == RefreshState.None }
        assertEquals(20, adapter.data.size)
        broken.addProperty("type", 1)
        refresh.autoLoadMore()
        // With the type fixed, the next load adds the last 2, and the 30-day-old notification
        // comes last.
        waitUntil(Duration.ofMillis(100)) { adapter.data.size == 22 && refresh.state == RefreshState.None }
        assertEquals("最早的通知", adapter.data.last().content)

        notify("新通知", 0)
        refresh.autoRefresh()
        // A refresh reloads only the first page: 20 items, led by the new one.
        waitUntil(Duration.ofMillis(100)) { adapter.data.size == 20 && adapter.data.first().content == "新通知" }
        waitUntil { server.store.notifications.values.all { it.get("read").asBoolean } }

        act.finish()
        home.resume()
        // Back on home, the resume reload finds nothing unread and hides the dot.
        waitUntil { bellDot.visibility != View.VISIBLE }
        assertEquals(0, server.store.unreadCount(STUDENT))
    }
}
