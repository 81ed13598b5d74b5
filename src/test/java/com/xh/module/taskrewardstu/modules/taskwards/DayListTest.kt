/*
 * Robolectric tests that drive the home screen's day list against the test server's store. Each
 * test seeds tasks with `server.store`, opens `MainActivity`, finds the `TaskRewardListFragment`
 * inside the home fragment, and acts only through views: swipes, taps, dialog buttons, calendar
 * jumps and pushes. It then checks the rendered rows and the stored task fields. The helpers share
 * the `main` and `list` fields, so `openHome` must run before any row, menu or day helper. List
 * loads are asynchronous, so every step waits on the view model's `listState` or `job` before it
 * reads the screen.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.calendar.MainCalendar
import com.xh.module.taskrewardstu.guide.CommonHomeGuideView
import com.xh.module.taskrewardstu.modules.main.TaskRewardFragment
import com.xh.module.taskrewardstu.modules.operate.dialog.ChooseRangDialog
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.widget.MainSwipeMenuLayout
import com.xh.taskrewardstu.AppTest
import com.xh.taskrewardstu.main.ui.MainActivity
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The day's tasks on the home screen and what the student does with them. */
class DayListTest : AppTest() {

    /**
     * Set by `openHome`; a new activity and fragment are found on each call, so any helper used
     * before it fails on the uninitialised field.
     */
    private lateinit var main: MainActivity
    private lateinit var list: TaskRewardListFragment

    /**
     * Task times and lengths are stored in milliseconds, so a 30-minute task has `continueTime`
     * 1_800_000.
     */
    private val minute = 60_000L

    /**
     * Milliseconds since midnight, the same scale as `startTaskTime`; for example, at 10:30 it
     * gives 37_800_000.
     */
    private fun nowOfDay() = System.currentTimeMillis() - TimeUtils.getStartOfToday()

    /** A task of the student [dayOffset] days from today, stored as the editor would create it. */
    private fun addTask(name: String?, dayOffset: Int = 0, start: Long? = null, length: Long = 30 * minute,
                        vararg more: Pair<String, Int>): String {
        // A null name leaves the `name` field out of the request entirely rather than storing an
        // empty one.
        val req = JsonObject().apply {
            name?.let { addProperty("name", it) }
            addProperty("rewardStar", 2)
            addProperty("continueTime", length)
            start?.let { addProperty("startTaskTime", it) }
            // `startDateTime` is the midnight of the target day in epoch milliseconds, taken from
            // Joda's `LocalDate`.
            addProperty("startDateTime", LocalDate.now().plusDays(dayOffset).toDate().time)
            // Extra fields are added last, so they override the defaults above; for example,
            // `"rewardStar" to 3` replaces the 2.
            more.forEach { (k, v) -> addProperty(k, v) }
        }
        // `single()` fails unless the request made exactly one task, which holds for a request
        // without `actualDayList`; it returns that task's id.
        return server.store.createDaily(STUDENT, req).single()
    }

    /** A repeating task on today and tomorrow: one group. */
    private fun addGroup(name: String): String? {
        val req = JsonObject().apply {
            addProperty("name", name)
            addProperty("continueTime", 30 * minute)
            // Two day midnights, today and tomorrow, so the store creates two tasks that share one
            // `groupId`.
            add("actualDayList", JsonArray().apply { (0..1).forEach { add(LocalDate.now().plusDays(it).toDate().time) } })
        }
        server.store.createDaily(STUDENT, req, 1)
        // Takes the first stored task with this name; both members of the group carry the same
        // `groupId`.
        return server.store.dailyTasks.values.first { it.get("name").asString == name }.get("groupId").asString
    }

    /**
     * Becomes null once the task is deleted from the store.
     */
    private fun stored(id: String) = server.store.dailyTasks[id]

    /** Opens the home screen and returns when its day list has its first list. */
    private fun openHome() {
        // `setup()` runs the activity through create, start and resume, so the fragments below are
        // attached and can be found by container id.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.mainFragment) as TaskRewardFragment
        list = home.childFragmentManager.findFragmentById(R.id.fl_calendar_content) as TaskRewardListFragment
        // `listState` is only non-null after the first list has arrived.
        waitUntil { list.mViewModel.listState.value != null }
    }

    /** The user picks another day on the calendar; returns when its list has come. */
    private fun pickDay(date: LocalDate) {
        // Clearing it first means the wait below cannot be satisfied by the previous day's list.
        list.mViewModel.listState.value = null
        main.findViewById<MainCalendar>(R.id.calendar).jumpDate(date)
        waitUntil { list.mViewModel.listState.value != null }
    }

    private fun recycler() = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)

    /** The task rows shown, laid out as on screen. */
    private fun rows(): List<View> {
        val rv = recycler()
        // RecyclerView binds and places children only during layout, so an exact 1080×6000 pass is
        // forced; the 6000 height fits every row a test day has.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        // Keeps only children with a `swip` view, which drops the empty view and any other
        // non-task child.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.swip) != null }
    }

    private fun names() = rows().map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    /**
     * Uses a prefix match so that "阅读" finds "阅读-30分钟"; `single` fails if no row or more than one
     * row matches.
     */
    private fun row(name: String) = rows().single { it.findViewById<TextView>(R.id.tv_name).text.startsWith(name) }

    private fun View.tv(id: Int) = findViewById<TextView>(id)
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Swipes the row of [name] open as a finger would, then taps the menu entry [id] (tag_sign or tag_delete). */
    private fun menu(name: String, id: Int) {
        val swip = row(name).findViewById<MainSwipeMenuLayout>(R.id.swip)
        val t = SystemClock.uptimeMillis()
        // All events share one down time and a fixed y of 40, so only x changes.
        fun touch(action: Int, x: Float) = swip.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 40f, 0))
        touch(MotionEvent.ACTION_DOWN, 1000f)
        // Drags 500 px to the left in steps, like a finger, so the layout sees a swipe rather than
        // a tap.
        listOf(960f, 900f, 800f, 700f, 600f, 500f).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 500f)
        // Advances the main looper by one second so the opening animation settles before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(swip.isMenuOpen())
        swip.findViewById<View>(id).tap()
    }

    /**
     * The cast fails if no dialog has been shown yet.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as Dialog
    /** Whether one of the app's prompts (Dialogs) is open. */
    private fun promptShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.confirmText) != null }
    private fun Dialog.click(id: Int) = findViewById<View>(id).tap()

    @Test
    fun theDaysOrdinaryAndQualityTasksAreListedAndAnEmptyDayShowsItsEmptyView() {
        addTask("跳绳200下", start = 10 * 60 * minute)
        // A nameless quality task; per the list assertion below, it is listed as "闯关-3局".
        addTask(null, more = arrayOf("type" to 1, "qualityType" to 2, "studyTarget" to 3, "taskStatus" to 0))
        addTask("AI课堂", more = arrayOf("type" to 2, "taskStatus" to 0))
        addTask("机构朗读", more = arrayOf("type" to 3, "taskStatus" to 0))
        addTask("明天的任务", dayOffset = 1)
        openHome()

        // "阅读-30分钟" is a finished quality task already seeded in the store, not one added here;
        // tomorrow's task is absent from today's list.
        assertEquals(listOf("跳绳200下", "阅读-30分钟", "闯关-3局", "AI课堂", "机构朗读"), names())
        val ordinary = row("跳绳200下")
        // `texts` also returns the hidden swipe-menu labels, so the menu entries appear after the
        // time range.
        assertEquals(listOf("跳绳200下", "10:00-10:30", "标为重要", "删除"), texts(ordinary))
        assertTrue(ordinary.shown(R.id.iv_state))
        assertTrue(ordinary.findViewById<MainSwipeMenuLayout>(R.id.swip).isSwipeEnable())
        // Quality, classroom and institution rows: no done box, no swipe menu, their own state.
        assertEquals("已完成", row("阅读").tv(R.id.tv_done).text.toString())
        assertEquals("去完成", row("闯关-3局").tv(R.id.tv_done).text.toString())
        assertEquals("未开始", row("AI课堂").tv(R.id.tv_done).text.toString())
        listOf("阅读", "闯关", "AI课堂", "机构朗读").forEach {
            assertFalse(row(it).shown(R.id.iv_state))
            assertFalse(row(it).findViewById<MainSwipeMenuLayout>(R.id.swip).isSwipeEnable())
        }
        // The `tv_copy` view is shown only while the day has tasks; the empty day below hides it.
        assertTrue(list.requireView().shown(R.id.tv_copy))

        pickDay(LocalDate.now().plusDays(1))
        assertEquals(listOf("明天的任务"), names())

        // Days picked in quick succession: the last one's list is shown.
        addTask("后天以后的任务", dayOffset = 3)
        // This jump is not waited on, so its request may still be running when the next day is
        // picked.
        main.findViewById<MainCalendar>(R.id.calendar).jumpDate(LocalDate.now().plusDays(3))
        // `pickDay` returns on the first list, and that list could still be the earlier jump's
        // answer for day +3.
        pickDay(LocalDate.now().plusDays(2))
        // A request that answers before its job is stored leaves a finished job behind, so the list is settled once none is active.
        waitUntil(Duration.ofMillis(100)) { list.mViewModel.job?.isActive != true }
        // Day +2 has no tasks, so any row here would mean day +3's late answer overwrote the list.
        assertEquals(emptyList<String>(), names())
        assertTrue(texts(recycler()).contains("当天还没有任务哦"))
        assertFalse(list.requireView().shown(R.id.tv_copy))
    }

    private fun pullToRefresh(until: () -> Boolean) {
        // Starts a refresh as a pull would and then polls until the caller's condition holds.
        list.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitUntil(Duration.ofMillis(100), until)
    }

    @Test
    fun pullToRefreshShowsANewTaskAndTheCurrentRowsAreReboundAsTimePasses() {
        // Captured before the home screen opens; later tasks use a fresh `nowOfDay` because
        // opening takes time.
        val now = nowOfDay()
        // Runs from 60 to 30 minutes ago, so it is already over.
        addTask("已过去", start = now - 60 * minute)
        // Still inside its 30 minutes, but confirming it keeps it out of the current rows asserted
        // below.
        val confirmed = addTask("已确认", start = now - 10 * minute)
        server.store.confirmDaily(confirmed)
        // With no start time, this task is never current.
        addTask("未定时")
        // A quality task follows its status, not the clock.
        addTask("品才学习中", start = now + 60 * minute, more = arrayOf("type" to 1, "taskStatus" to 1))
        openHome()
        // Ends four seconds from now: current first, then no longer.
        addTask("进行中", start = nowOfDay() - 10 * minute, length = 10 * minute + 4_000)
        pullToRefresh { "进行中" in names() }

        // A current row is marked by the selected state of its name view.
        fun current() = rows().filter { it.findViewById<View>(R.id.tv_name).isSelected }
            .map { it.tv(R.id.tv_name).text.toString() }
        assertEquals(listOf("进行中", "品才学习中"), current())
        // No reload happens here, so the row leaves this list only because it is rebound as the
        // clock passes its end.
        waitUntil(Duration.ofMillis(50)) { "进行中" !in current() }
        assertEquals(listOf("品才学习中"), current())
    }

    @Test
    fun theGuideShowsItsSevenPagesOnceOnly() {
        openHome()
        val decor = main.window.decorView as ViewGroup
        // The guide is attached to the window's decor view rather than to the list; `singleOrNull`
        // fails if it is added twice.
        fun guide() = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<CommonHomeGuideView>().singleOrNull()
        val g = guide()!!
        assertEquals(7, g.childCount)
        // Exactly one of the 7 pages is visible at a time.
        fun page() = (0 until 7).single { g.getChildAt(it).visibility == View.VISIBLE }
        assertEquals(0, page())
        main.onBackPressed() // the guide keeps back for itself
        // No toast means back never reached the activity's exit prompt.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        g.getChildAt(0).findViewById<View>(R.id.tv_start).performClick()
        // Pages 1 to 5 each show their own index as the progress text and move on with `tvOk`.
        for (p in 1..5) {
            assertEquals(p, page())
            assertEquals("$p", g.getChildAt(p).findViewById<TextView>(R.id.tvCurProgress).text.toString())
            g.getChildAt(p).findViewById<View>(R.id.tvOk).performClick()
        }
        assertEquals(6, page())
        g.getChildAt(6).findViewById<View>(R.id.tv_end).performClick()
        assertNull(guide())
        main.onBackPressed()
        // With the guide gone, back goes to the double-back exit prompt.
        assertEquals("再点一次返回按钮，退出应用", ShadowToast.getTextOfLatestToast())

        // A fresh activity shows no guide, so the seen state outlives the activity.
        main.finish()
        openHome()
        assertNull(guide())
    }

    /**
     * A null bound leaves its field out of the message.
     */
    private fun push(start: LocalDate?, end: LocalDate?) {
        val msg = JsonObject().apply {
            start?.let { addProperty("refreshStartTime", it.toDate().time) }
            end?.let { addProperty("refreshEndTime", it.toDate().time) }
        }
        // Sent as a push of kind "5" with the range as its JSON body.
        push("5", msg.toString())
        // Three one-second idles let the push's handling run on the main looper.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    }

    @Test
    fun aRefreshPushReloadsTheListWhenItCoversTheShownDay() {
        openHome()
        val today = LocalDate.now()
        addTask("家长布置的任务")
        // Both the list and the job are kept by identity; any reload replaces at least one of
        // them.
        val shown = list.mViewModel.listState.value
        val settled = list.mViewModel.job
        // Neither this range nor the next one covers today, so neither should reload the list.
        push(today.plusDays(1), null)
        push(today.plusDays(1), today.plusDays(3))
        // An accepted push reloads a second later on the real clock: give it two to put a request out (a new job) or a new list in.
        val end = System.currentTimeMillis() + 2_000
        waitUntil { list.mViewModel.job !== settled || list.mViewModel.listState.value !== shown || System.currentTimeMillis() > end }
        // Unchanged identities prove that no request was sent and no list was delivered.
        assertSame(settled, list.mViewModel.job)
        assertSame(shown, list.mViewModel.listState.value)
        assertEquals(emptyList<String>(), names().filter { it.startsWith("家长") })
        // A range from yesterday to tomorrow covers today, so the list reloads and the parent's
        // task appears.
        push(today.minusDays(1), today.plusDays(1))
        waitUntil { "家长布置的任务" in names() }

        addTask("又一个任务")
        // A start of today with no end also counts as covering today.
        push(today, null)
        waitUntil { "又一个任务" in names() }
        addTask("第三个任务")
        // A push with neither bound reloads as well.
        push(null, null)
        waitUntil { "第三个任务" in names() }
    }

    @Test
    fun oneTaskADayIsImportantAndAnotherAsksFirst() {
        val a = addTask("背诵古诗一首")
        val b = addTask("口算练习20题")
        openHome()
        menu("背诵古诗一首", R.id.tag_sign)
        // `important` is 1 when a task is marked and 2 when it is not, as the checks below show.
        waitUntil { stored(a)!!.get("important").asInt == 1 && row("背诵古诗一首").shown(R.id.iv_mark) }
        assertEquals("取消重要", row("背诵古诗一首").tv(R.id.tag_sign).text.toString())

        menu("口算练习20题", R.id.tag_sign)
        // Another task is already important, so marking a second one asks first.
        val prompt = latestDialog()
        assertTrue(prompt.isShowing)
        prompt.click(R.id.cancelText)
        assertEquals(1, stored(a)!!.get("important").asInt)
        assertEquals(2, stored(b)!!.get("important").asInt)

        menu("口算练习20题", R.id.tag_sign)
        // Confirming moves the mark: b becomes 1 and a drops to 2.
        latestDialog().click(R.id.confirmText)
        waitUntil { row("口算练习20题").shown(R.id.iv_mark) }
        assertEquals(1, stored(b)!!.get("important").asInt)
        assertEquals(2, stored(a)!!.get("important").asInt)
        assertFalse(row("背诵古诗一首").shown(R.id.iv_mark))

        // Tapping the marked task's entry again unmarks it without a prompt.
        menu("口算练习20题", R.id.tag_sign)
        waitUntil { !row("口算练习20题").shown(R.id.iv_mark) }
        assertFalse(promptShown())
        assertEquals(2, stored(b)!!.get("important").asInt)

        // With none important now, marking the first again needs no prompt.
        menu("背诵古诗一首", R.id.tag_sign)
        waitUntil { row("背诵古诗一首").shown(R.id.iv_mark) }
        assertFalse(promptShown())
    }

    @Test
    fun aSingleTaskIsDeletedAfterThePrompt() {
        val id = addTask("跳绳200下")
        addTask("整理书桌")
        openHome()
        menu("跳绳200下", R.id.tag_delete)
        val prompt = latestDialog()
        // The prompt quotes the task's name inside 「」.
        assertEquals("确定删除「跳绳200下」吗？", prompt.findViewById<TextView>(R.id.text_content).text.toString())
        prompt.click(R.id.cancelText)
        assertTrue(id in server.store.dailyTasks)

        menu("跳绳200下", R.id.tag_delete)
        latestDialog().click(R.id.confirmText)
        waitUntil { "跳绳200下" !in names() }
        assertFalse(id in server.store.dailyTasks)
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // The seeded "阅读-30分钟" quality row and the other ordinary task remain.
        assertEquals(listOf("阅读-30分钟", "整理书桌"), names())

        // The day's last task deleted: the empty view.
        addTask("明天的任务", dayOffset = 1)
        pickDay(LocalDate.now().plusDays(1))
        menu("明天的任务", R.id.tag_delete)
        latestDialog().click(R.id.confirmText)
        waitUntil { "当天还没有任务哦" in texts(recycler()) }
        assertFalse(list.requireView().shown(R.id.tv_copy))
    }

    private fun chooseRange(name: String, button: Int) {
        // Kept to detect the reload that follows the deletion.
        val shown = list.mViewModel.listState.value
        menu(name, R.id.tag_delete)
        // The range prompt is a dialog fragment in the list's child manager, not a plain `Dialog`.
        waitUntil { list.childFragmentManager.fragments.any { it is ChooseRangDialog } }
        val dialog = list.childFragmentManager.fragments.filterIsInstance<ChooseRangDialog>().single()
        assertEquals("此任务为周期任务，请选择删除范围", dialog.requireDialog().findViewById<TextView>(R.id.tvTitle).text.toString())
        // The `rbOnly` and `rbAll` choices act as soon as they are tapped; the dialog has no
        // confirm step.
        dialog.requireDialog().findViewById<RadioButton>(button).tap()
        // the row goes at once; the reload that follows rebinds the rows, so it lands before the next swipe
        waitUntil { name !in names() && list.childFragmentManager.fragments.none { it is ChooseRangDialog } && list.mViewModel.listState.value !== shown }
    }

    @Test
    fun aGroupTaskIsDeletedInTheChosenRange() {
        val single = addGroup("每日阅读")
        val all = addGroup("每日跑步")
        openHome()
        chooseRange("每日阅读", R.id.rbOnly)
        // `rbOnly` removes only today's member, so 1 of the group's 2 tasks remains.
        assertEquals(1, server.store.dailyTasks.values.count { it.get("groupId")?.asString == single })
        chooseRange("每日跑步", R.id.rbAll)
        // `rbAll` removes both members.
        assertEquals(0, server.store.dailyTasks.values.count { it.get("groupId")?.asString == all })
    }

    @Test
    fun aTaskIsSelfEvaluatedAsDone() {
        val id = addTask("跳绳200下")
        openHome()
        row("跳绳200下").findViewById<View>(R.id.iv_state).tap()
        val prompt = latestDialog()
        // Confirming with no rating chosen shows a toast and keeps the prompt open.
        prompt.click(R.id.confirmText)
        assertEquals("请选择一个评价", ShadowToast.getTextOfLatestToast())
        assertTrue(prompt.isShowing)
        // The later choice wins: `three` replaces `one`, so `evaluationSelf` is stored as 3.
        prompt.click(R.id.one)
        prompt.click(R.id.three)
        prompt.click(R.id.confirmText)
        waitUntil { row("跳绳200下").shown(R.id.tv_state) }
        assertFalse(prompt.isShowing)
        // `doneStatus` 2, `evaluationSelf` 3, and the row shows it is waiting for parent
        // confirmation.
        assertEquals(2, stored(id)!!.get("doneStatus").asInt)
        assertEquals(3, stored(id)!!.get("evaluationSelf").asInt)
        assertTrue(row("跳绳200下").findViewById<View>(R.id.iv_state).isSelected)
        assertEquals("待家长确认", row("跳绳200下").tv(R.id.tv_state).text.toString())

        // Done is final for the student: a second tap asks nothing.
        row("跳绳200下").findViewById<View>(R.id.iv_state).tap()
        assertFalse(promptShown())
    }

    @Test
    fun onlyTodayAndPastTasksCanBeEvaluatedAndAPastDayIsSummedUp() {
        val past = addTask("昨天的任务", dayOffset = -1)
        // `rewardStar` 3 overrides the default 2, and the task is confirmed at once.
        server.store.confirmDaily(addTask("昨天已确认", dayOffset = -1, more = arrayOf("rewardStar" to 3)))
        addTask("明天的任务", dayOffset = 1)
        openHome()
        // Today shows no summary header; only the past day does.
        assertFalse(list.requireView().shown(R.id.head))
        pickDay(LocalDate.now().minusDays(1))
        assertTrue(list.requireView().shown(R.id.head))
        assertEquals("当天完成任务事项1个，获得\uFFFCx3。", list.requireView().tv(R.id.tv_evaluate_content).text.toString())
        row("昨天的任务").findViewById<View>(R.id.iv_state).tap()
        latestDialog().apply { click(R.id.two); click(R.id.confirmText) }
        waitUntil { stored(past)!!.get("doneStatus").asInt == 2 }
        assertEquals(2, stored(past)!!.get("evaluationSelf").asInt)

        pickDay(LocalDate.now().plusDays(1))
        // Future rows have no done box, so they cannot be evaluated.
        assertFalse(row("明天的任务").shown(R.id.iv_state))
        assertFalse(list.requireView().shown(R.id.head))
    }

    /** The texts of the dialogs open now. */
    private fun dialogTexts() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }

    @Test
    fun whatFailsOnTheServerIsToldAndChangesNoRow() {
        val gone = addTask("家长已删除")
        openHome()
        // Deleted on the server after the list has loaded, so the row stays but every change to it
        // fails.
        server.store.deleteDaily(gone, "Single")

        // The menu entry is in the view tree even while closed, so tapping it directly reaches its
        // handler.
        row("家长已删除").findViewById<View>(R.id.tag_sign).tap()
        waitUntil { "设置重要事项失败" in dialogTexts() }
        assertFalse(row("家长已删除").shown(R.id.iv_mark))

        row("家长已删除").findViewById<View>(R.id.iv_state).tap()
        latestDialog().apply { click(R.id.one); click(R.id.confirmText) }
        waitUntil { "切换每日任务完成状态失败" in dialogTexts() }
        // After the failure, the done box stays unselected.
        assertFalse(row("家长已删除").findViewById<View>(R.id.iv_state).isSelected)

        row("家长已删除").findViewById<View>(R.id.tag_delete).tap()
        latestDialog().click(R.id.confirmText)
        waitUntil { "删除任务失败" in dialogTexts() }
        assertTrue("家长已删除" in names())

        // With the server stopped, the refresh fails, shows a toast, and the refresh layout stops
        // spinning.
        server.stop()
        pullToRefresh { ShadowToast.getTextOfLatestToast() == "获取每日任务列表失败" }
        assertFalse(list.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).isRefreshing)
    }
}
