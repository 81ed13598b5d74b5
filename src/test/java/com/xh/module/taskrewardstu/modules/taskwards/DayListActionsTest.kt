/*
 * Tests what the day list of the home screen offers: copying tasks to other dates, dragging a row
 * onto the bottom view to start focus, quality and AI classroom tasks, the add button, the
 * recommendation header and the bottom panel. `openHome` builds `MainActivity`, stores the
 * `TaskRewardFragment` and its single `TaskRewardListFragment` in the `lateinit` fields, and waits
 * for a row. Every test therefore calls it before `goTo`, `row`, `listView` or `homeView`. Tasks
 * are seeded into `server.store` by `task`, dated by offset from today. Outcomes are read from the
 * store, toasts, dialogs or the next started intent.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.necer.calendar.MonthCalendar
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.calendar.MainCalendar
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.modules.focus.FocusActivity
import com.xh.module.taskrewardstu.modules.main.TaskRewardFragment
import com.xh.module.taskrewardstu.modules.message.MessageInputDialogFragment
import com.xh.module.taskrewardstu.modules.message.TaskMessageDialogFragment
import com.xh.module.taskrewardstu.modules.message.view.DayChosenView
import com.xh.module.taskrewardstu.modules.operate.OperateTaskRewardActivity
import com.xh.module.taskrewardstu.modules.operate.dialog.TaskRepeatDialog
import com.xh.module.taskrewardstu.modules.quality.QualityTaskTypeEnum
import com.xh.module.taskrewardstu.modules.quality.helper.QualityTaskHelper
import com.xh.taskrewardstu.AppTest
import com.xh.taskrewardstu.main.ui.MainActivity
import org.joda.time.Days
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the student does from the day list of the home screen. */
class DayListActionsTest : AppTest() {
    private lateinit var main: MainActivity
    private lateinit var home: TaskRewardFragment
    private lateinit var list: TaskRewardListFragment

    /**
     * Local midnight of today plus `offset` days, in epoch millis, the form used by the store and
     * by `list.time`.
     */
    private fun dayTime(offset: Int) = LocalDate.now().plusDays(offset).toDate().time

    /** Stores a task of the student [offset] days from today; [fields] are numbers or strings. */
    private fun task(name: String?, offset: Int = 0, vararg fields: Pair<String, Any>): String =
        server.store.createDaily(STUDENT, JsonObject().apply {
            name?.let { addProperty("name", it) }
            addProperty("label", "学习")
            addProperty("labelId", 1)
            addProperty("rewardStar", 2)
            addProperty("continueTime", 1_800_000L)
            addProperty("startDateTime", dayTime(offset))
            fields.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) }
        }).single()

    /** The home screen with today's list showing [shown]. */
    private fun openHome(shown: String) {
        MMKVHelper.put(TaskRewardListFragment.TO_GUIDE, false)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home = main.supportFragmentManager.findFragmentById(R.id.mainFragment) as TaskRewardFragment
        // `single()` fails unless exactly one list fragment is attached.
        list = home.childFragmentManager.fragments.filterIsInstance<TaskRewardListFragment>().single()
        // `row` is null until the list view exists and shows the name, so this also waits for the
        // first load.
        waitUntil { row(shown) != null }
    }

    private fun goTo(offset: Int, shown: String? = null) {
        home.requireView().findViewById<MainCalendar>(R.id.calendar).jumpDate(LocalDate.now().plusDays(offset))
        // The list has moved once its `time` equals the day's midnight and, if asked, once the
        // named row shows.
        waitUntil { list.time == dayTime(offset) && (shown == null || row(shown) != null) }
    }

    private fun <T : View> listView(id: Int): T = list.requireView().findViewById(id)
    private fun <T : View> homeView(id: Int): T = home.requireView().findViewById(id)

    /** The task row showing [name]. */
    private fun row(name: String): View? {
        val rv = list.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return null
        // Only laid-out children are searched. Header views have no `ll_parent` and are skipped. A
        // prefix match also finds rows whose text adds more after the name.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<View>(R.id.ll_parent) != null && texts(it).any { t -> t.startsWith(name) } }
    }

    private inline fun <reified T> shownDialog(owner: androidx.fragment.app.Fragment): T {
        // Waits for a child fragment of type T whose view exists, then requires exactly one.
        waitUntil { owner.childFragmentManager.fragments.any { it is T && it.view != null } }
        return owner.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * Pops the next started intent, or null if none was started; each call takes one.
     */
    private fun started() = shadowOf(main).nextStartedActivity

    /** Taps [date] on the month page of [calendar] showing [month] (Monday first, 6 rows). */
    private fun tapDay(calendar: MonthCalendar, month: LocalDate, date: LocalDate) {
        val page = calendar.getChildAt(0)
        val first = month.withDayOfMonth(1)
        // The index counts from the Monday on or before the 1st. If the 1st is a Wednesday
        // (`dayOfWeek` 3), the grid starts two days earlier, so the 10th has index 11: column 4,
        // row 1.
        val i = Days.daysBetween(first.minusDays(first.dayOfWeek - 1), date).days
        tapAt(page, (i % 7 + 0.5f) * page.width / 7, (i / 7 + 0.5f) * page.height / 6)
    }

    @Test
    fun copyTasksToTwoDatesWithRepeatStoresAGroupOnEachDate() {
        task("跳绳200下")
        openHome("跳绳200下")
        listView<View>(R.id.tv_copy).performClick()
        val dialog = shownDialog<TaskCopyDetailedDialog>(list)
        val calendar = dialog.requireView().findViewById<MonthCalendar>(R.id.calendar)
        waitUntil { calendar.width > 0 }
        val today = LocalDate.now()
        val dates = listOf(today.plusDays(1), today.plusDays(2))
        // `month` follows the page the calendar shows. Once a picked date falls in the next month,
        // later taps use that month's grid, and the title check confirms the page moved.
        var month = today
        dates.forEach {
            tapDay(calendar, month, it)
            if (it.monthOfYear != month.monthOfYear) month = it
        }
        assertEquals("${month.year}年${month.monthOfYear}月", dialog.requireView().findViewById<TextView>(R.id.tv_date_time).text.toString())
        dialog.requireView().findViewById<View>(R.id.sbRepeat).performClick()
        dialog.requireView().findViewById<View>(R.id.ivRepeatHelp).performClick()
        val help = shownDialog<TaskRepeatDialog>(dialog)
        help.requireView().findViewById<View>(R.id.llOk).performClick()
        waitUntil { help.dialog == null }
        dialog.requireView().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        // Copying is asynchronous; the success toast marks its end, after which the dialog is
        // gone.
        waitUntil { ShadowToast.getTextOfLatestToast() == "复制成功" }
        assertTrue(dialog.dialog == null)

        dates.forEach { date ->
            val copies = server.store.dailyTasks.values.filter { it.get("startDateTime").asLong == date.toDate().time }
            // Each picked date gets both of today's tasks: the seeded one and 阅读-30分钟, the one
            // task the store holds from the start.
            assertEquals(setOf("跳绳200下", "阅读-30分钟"), copies.map { it.get("name").asString }.toSet())
        }
        listOf("跳绳200下", "阅读-30分钟").forEach { name ->
            val groups = server.store.dailyTasks.values.filter { it.get("name").asString == name && it.get("startDateTime").asLong > dayTime(0) }
                .map { it.get("groupId")?.asString }
            assertEquals(2, groups.size)
            assertTrue(groups[0] != null && groups[0] == groups[1])
        }
    }

    @Test
    fun copyRefusesTheTaskOwnDayAndAnEmptyChoiceAndIsHiddenOnADayWithoutTasks() {
        openHome("阅读-30分钟")
        listView<View>(R.id.tv_copy).performClick()
        val dialog = shownDialog<TaskCopyDetailedDialog>(list)
        val view = dialog.requireView()
        val calendar = view.findViewById<MonthCalendar>(R.id.calendar)
        waitUntil { calendar.width > 0 }
        val confirm = view.findViewById<View>(R.id.tv_dialog_confirm)
        // Confirming with no date picked only toasts. Picking today, the day the tasks are on, is
        // refused next.
        confirm.tap()
        assertEquals("请选择要复制的日期", ShadowToast.getTextOfLatestToast())
        tapDay(calendar, LocalDate.now(), LocalDate.now())
        confirm.tap()
        assertEquals("不能复制到任务所在的日期", ShadowToast.getTextOfLatestToast())
        view.findViewById<View>(R.id.tv_clear).performClick()
        // `tv_clear` empties the calendar's checked dates.
        assertEquals(emptyList<LocalDate>(), calendar.totalCheckedDateList)
        view.findViewById<View>(R.id.tv_dialog_cancel).performClick()
        waitUntil { dialog.dialog == null }
        // Cancelling copies nothing, so the store still holds its single task.
        assertEquals(1, server.store.dailyTasks.size)

        goTo(1)
        // The refresh layout is enabled once the new day's load ends. On a day without tasks, the
        // copy button is gone.
        waitUntil { listView<View>(R.id.refresh_layout).isEnabled }
        assertEquals(View.GONE, listView<View>(R.id.tv_copy).visibility)
    }

    @Test
    fun droppingATodayTaskOnTheBottomOpensFocusAndStartOpensFocusActivity() {
        val id = task("背诵古诗一首", 0, "continueTime" to 1_500_000L)
        openHome("背诵古诗一首")
        val rowView = row("背诵古诗一首")!!.findViewById<View>(R.id.ll_parent)
        val frame = homeView<ViewGroup>(R.id.framLayout)
        val bottom = homeView<View>(R.id.bv_bottom)
        val snapshot = homeView<View>(R.id.iv_copy)
        // Sends a built drag event to the frame at x 10 and the given y.
        fun drag(action: Int, y: Float = 0f) = frame.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(10f).setY(y).build())

        // Dropped above the bottom view: no dialog, the snapshot goes back.
        rowView.performLongClick()
        // The long click starts the drag, and `DRAG_STARTED` shows the bottom target.
        drag(DragEvent.ACTION_DRAG_STARTED)
        assertEquals(View.VISIBLE, bottom.visibility)
        drag(DragEvent.ACTION_DRAG_LOCATION, 10f)
        assertEquals(View.VISIBLE, snapshot.visibility)
        val high = snapshot.y
        drag(DragEvent.ACTION_DRAG_LOCATION, 60f)
        // The snapshot follows the pointer: moving from y 10 to 60 moves it 50 down.
        assertEquals(50f, snapshot.y - high, 0.01f)
        assertFalse(bottom.isSelected)
        drag(DragEvent.ACTION_DRAG_ENDED)
        assertTrue(ShadowDialog.getShownDialogs().none { it is FocusDialog })

        // Dropped on the bottom view: the focus dialog names the task and starts it.
        rowView.performLongClick()
        drag(DragEvent.ACTION_DRAG_STARTED)
        // 10 px above the frame's bottom lies on the bottom view, which becomes selected.
        drag(DragEvent.ACTION_DRAG_LOCATION, frame.height - 10f)
        assertTrue(bottom.isSelected)
        drag(DragEvent.ACTION_DRAG_ENDED)
        val focus = ShadowDialog.getShownDialogs().filterIsInstance<FocusDialog>().single()
        assertTrue(focus.isShowing)
        assertEquals(View.GONE, snapshot.visibility)
        // 350 ms on the looper's clock lets the dialog's posted work run before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
        val shown = texts(focus.window!!.decorView)
        // A `continueTime` of 1,500,000 ms shows as 25分钟 (25 × 60,000).
        assertTrue(shown.toString(), shown.containsAll(listOf("背诵古诗一首", "25分钟")))
        focus.findViewById<View>(R.id.tv_start).performClick()
        assertFalse(focus.isShowing)
        val intent = started()
        assertEquals(FocusActivity::class.java.name, intent.component!!.className)
        // The focus screen gets the duration, the title and the store id as extras.
        assertEquals(1_500_000L, intent.getLongExtra("PARAMS_TIME", 0))
        assertEquals("背诵古诗一首", intent.getStringExtra("PARAMS_TITLE"))
        assertEquals(id, intent.getStringExtra("PARAMS_ID"))
    }

    /**
     * Text of `tvContent` in the last showing dialog, or null if no dialog is showing or it has no
     * such view.
     */
    private fun launchErrorText(): String? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
        ?.findViewById<TextView>(R.id.tvContent)?.text?.toString()

    @Test
    fun qualityTaskOpensTheLiteracyAppOnlyWhenInstalled() {
        // A type-1 task with no name, `qualityType` 2, `studyTarget` 3 and `taskStatus` 0. The row
        // shows the generated name 闯关-3局 with the action 去完成.
        task(null, 0, "type" to 1, "qualityType" to 2, "studyTarget" to 3, "qualityId" to "q7", "taskStatus" to 0)
        openHome("闯关-3局")
        val done = row("闯关-3局")!!.findViewById<TextView>(R.id.tv_done)
        assertEquals("去完成", done.text.toString())
        // With that package not installed, the action shows the error dialog and starts nothing.
        done.tap()
        assertEquals("咦？还没有『基础素养』呢，快让爸爸妈妈装一个吧~", launchErrorText())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmText).performClick()
        assertNull(launchErrorText())
        assertNull(started())

        val app = ComponentName("com.xh.basicliteracy", "com.xh.basicliteracy.MainActivity")
        // The local `app` shadows the test's field, hence `this.app`. Registering a launcher
        // activity for the package lets the same tap start it.
        shadowOf(this.app.packageManager).apply {
            addActivityIfNotPresent(app)
            addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        done.tap()
        assertEquals(app, started().component)
        assertNull(launchErrorText())
    }

    @Test
    fun aiClassroomTaskOpensItsCourseLinkOrTellsTheAppIsMissing() {
        task("AI课堂-分数", 0, "type" to 2, "qualityId" to "c9", "taskStatus" to 0)
        openHome("AI课堂-分数")
        val rowView = row("AI课堂-分数")!!
        assertEquals("未开始", rowView.findViewById<TextView>(R.id.tv_done).text.toString())
        rowView.findViewById<View>(R.id.ll_parent).tap()
        // The course link carries the `qualityId` as `classroomId`. Here the started intent is
        // only recorded, without checking that anything resolves it.
        assertEquals("course://com.fen.afmstu/open?classroomId=c9", started().dataString)

        // With `checkActivities(true)`, Robolectric throws when no activity resolves the intent,
        // and the row answers with the missing-app dialog.
        shadowOf(app).checkActivities(true)
        rowView.findViewById<View>(R.id.ll_parent).tap()
        assertEquals("咦？还没有『AI课堂』呢，快让爸爸妈妈装一个吧~", launchErrorText())
    }

    @Test
    fun qualityTaskNamesFollowTypeTargetUnitAndInstitution() {
        // A name joins type, target and unit with -. An institution is appended only when it is
        // not blank, and the unknown type value 9 maps to READ.
        assertEquals("朗读-30篇", QualityTaskHelper.genQualityTaskName(QualityTaskTypeEnum.valuesOf(1), 30))
        assertEquals("背诵-5首-春芽书院", QualityTaskHelper.genQualityTaskName(QualityTaskTypeEnum.valuesOf(3), 5, "春芽书院"))
        assertEquals("闯关-2局", QualityTaskHelper.genQualityTaskName(QualityTaskTypeEnum.valuesOf(2), 2, " "))
        assertEquals(QualityTaskTypeEnum.READ, QualityTaskTypeEnum.valuesOf(9))
    }

    @Test
    fun addOnTodayOffersTaskOrMessageAndOnAFutureDayOpensTheEditor() {
        openHome("阅读-30分钟")
        val add = homeView<View>(R.id.ivAdd)
        // On today the add button first asks for task or message.
        add.tap()
        shownDialog<TaskMessageDialogFragment>(list).requireView().findViewById<View>(R.id.tvTask).performClick()
        var intent = started()
        assertEquals(OperateTaskRewardActivity::class.java.name, intent.component!!.className)
        assertEquals(dayTime(0), intent.getLongExtra("PARAMS_DATE", 0))

        add.tap()
        shownDialog<TaskMessageDialogFragment>(list).requireView().findViewById<View>(R.id.tvMessage).performClick()
        // Message opens the input dialog and starts no activity.
        shownDialog<MessageInputDialogFragment>(list)
        assertNull(started())

        goTo(1)
        // On a future day the add button opens the editor straight away, with that day's date.
        add.tap()
        intent = started()
        assertEquals(OperateTaskRewardActivity::class.java.name, intent.component!!.className)
        assertEquals(dayTime(1), intent.getLongExtra("PARAMS_DATE", 0))

        goTo(-1)
        // On a past day the add button is hidden.
        assertEquals(View.GONE, add.visibility)
    }

    @Test
    fun recommendationHeaderShowsTodaysCountAndAPastDayShowsItsTotalInsteadOfTheHeader() {
        // Recommendation counts per day: 5 for today, 3 for yesterday.
        server.store.setRecommendCount(STUDENT, dayTime(0), 5)
        server.store.setRecommendCount(STUDENT, dayTime(-1), 3)
        openHome("阅读-30分钟")
        // The `DayChosenView` is found inside the adapter's header layout.
        val header = (list.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as TaskRewardListAdapter)
            .headerLayout!!.let { h -> (0 until h.childCount).map { h.getChildAt(it) } }.filterIsInstance<DayChosenView>().single()
        waitUntil { texts(header).contains("名师精选，日有所得 5 项") }
        assertEquals(View.GONE, listView<View>(R.id.headDayChoose).visibility)

        goTo(-1)
        // Yesterday swaps the header for the `headDayChoose` line, which gives that day's count.
        waitUntil { listView<TextView>(R.id.tvDayChoose).text.toString() == "已累计学习了3项。" }
        assertEquals(View.VISIBLE, listView<View>(R.id.headDayChoose).visibility)
        assertEquals(View.GONE, header.visibility)
    }

    @Test
    fun bottomPanelShowsOnTodayOnlyAndItsTabsSwitchPages() {
        openHome("阅读-30分钟")
        val panel = listView<View>(R.id.fl_bottom_handle)
        assertEquals(View.VISIBLE, panel.visibility)
        val handle = list.childFragmentManager.findFragmentById(R.id.fl_bottom_handle) as TaskRewardHandleFragment
        val tabs = handle.requireView().findViewById<ViewGroup>(R.id.lstl)
        val pager = handle.requireView().findViewById<ViewPager>(R.id.vp)
        val clockModes = handle.requireView().findViewById<View>(R.id.tv_clock)
        // The tab titles map, in this order, to pages 0, 1 and 2.
        assertEquals(listOf("时钟", "专注", "计时"), texts(tabs))
        listOf("专注" to 1, "计时" to 2, "时钟" to 0).forEach { (name, page) ->
            val views = ArrayList<View>()
            tabs.findViewsWithText(views, name, View.FIND_VIEWS_WITH_TEXT)
            var v: View = views.single()
            // The text view itself may have no click listener, so parents are climbed to the
            // clickable tab.
            while (!v.hasOnClickListeners()) v = v.parent as View
            v.performClick()
            assertEquals(page, pager.currentItem)
            // The clock-mode control shows only on page 0.
            assertEquals(if (page == 0) View.VISIBLE else View.GONE, clockModes.visibility)
        }

        // The panel shows only on today and comes back on returning to it.
        goTo(1)
        assertEquals(View.GONE, panel.visibility)
        goTo(0)
        assertEquals(View.VISIBLE, panel.visibility)
    }
}
