/*
 * Drives the task editor `OperateTaskRewardActivity` under Robolectric and checks what its save or
 * delete leaves in `server.store`. The editor is opened in one of two ways: from the home screen's
 * add button or a list row, or built directly from an intent with `PARAMS_DATE` and, for editing,
 * `PARAMS_BEAN`. Helpers seed the store (`libraryTask` for the task library, `dailyTask` for dated
 * tasks), find rows and dialog fragments, and tap calendar cells by computed coordinates. Each
 * test seeds, builds, works the dialogs through their views, saves or deletes, waits for
 * `isFinishing`, then reads the result code and the stored JSON. `startedFrom` pops the next
 * intent started for result, so it is called once per launch, right after the click that causes
 * it.
 */
package com.xh.module.taskrewardstu.modules.operate

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.necer.calendar.MonthCalendar
import com.necer.utils.CalendarUtil
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.calendar.MainCalendar
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.http.response.DailyTaskDto
import com.xh.module.taskrewardstu.modules.operate.dialog.ChooseRangDialog
import com.xh.module.taskrewardstu.modules.operate.dialog.TaskRepeatDialog
import com.xh.module.taskrewardstu.modules.usertask.dialog.ChooseDateDialog
import com.xh.module.taskrewardstu.modules.usertask.dialog.ChooseTaskDialog1
import com.xh.module.taskrewardstu.modules.usertask.dialog.StartTimeDialog
import com.xh.module.taskrewardstu.modules.usertask.dialog.TimeLongDialog
import com.xh.module.taskrewardstu.modules.usertask.ui.UserTaskActivity
import com.xh.module.taskrewardstu.widget.wheel.WheelView
import com.xh.taskrewardstu.AppTest
import com.xh.taskrewardstu.main.ui.MainActivity
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The task editor as the day list opens it, against the backend stand-in. */
@Config(qualifiers = "w1280dp-h800dp-land")
class OperateTaskRewardActivityTest : AppTest() {

    /**
     * Adds one task of type 0 with the given label and star count to STUDENT's library. `single()`
     * fails the test unless `createLibrary` returns exactly one entry.
     */
    private fun libraryTask(name: String, label: Int, stars: Int) =
        server.store.createLibrary(STUDENT, JsonArray().apply {
            add(JsonObject().apply {
                addProperty("taskName", name); addProperty("taskLabelId", label)
                addProperty("rewardStar", stars); addProperty("taskType", 0)
            })
        }).single()

    /**
     * Stores the named task with 1 star and a 30-minute `continueTime` (1,800,000 ms) on each
     * given day, sent as that day's local midnight in epoch millis. Returns the ids created: three
     * days give three ids, which the delete test treats as one group.
     */
    private fun dailyTask(name: String, vararg days: LocalDate): List<String> = server.store.createDaily(STUDENT, JsonObject().apply {
        addProperty("name", name); addProperty("rewardStar", 1); addProperty("continueTime", 1_800_000L)
        add("actualDayList", JsonArray().apply { days.forEach { add(it.toDate().time) } })
    }, 1)

    /**
     * Reads back every stored daily task with this name on any date; a task without a name field
     * is skipped by the safe call.
     */
    private fun tasksNamed(name: String) = server.store.dailyTasks.values.filter { it.get("name")?.asString == name }

    /** The home screen showing [day], as a pick on its calendar makes it. */
    private fun homeOn(day: LocalDate): FragmentActivity {
        // `setup()` creates, starts and resumes the activity. Idling the main looper then lets its
        // posted start-up work run before `jumpDate` moves the calendar.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        main.findViewById<MainCalendar>(R.id.calendar).jumpDate(day)
        return main
    }

    /**
     * Only the latest dialog is checked, so call this straight after the click that opens the
     * wanted one; it fails if that dialog is not showing.
     */
    private fun shown(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    /**
     * Looks only among the activity's own fragments, and `single()` fails unless exactly one of
     * the type is attached, so callers wait for it first.
     */
    private fun <T : DialogFragment> FragmentActivity.fragmentDialog(type: Class<T>): T =
        supportFragmentManager.fragments.filterIsInstance(type).single()

    private fun RecyclerView.clickRow(position: Int) {
        // Rows are bound after layout, so wait for the holder before clicking its item view.
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun tapDay(calendar: MonthCalendar, shownMonth: LocalDate, day: LocalDate) {
        val page = calendar.getChildAt(0)
        // The cell index comes from the same `CalendarUtil` month list for `shownMonth`, with 301
        // and true passed as they stand. The page is assumed to be a grid of 7 columns by 6 rows.
        // Example: index 10 lies in column 3, row 1, so it is tapped at 3.5/7 of the width and
        // 1.5/6 of the height.
        val index = CalendarUtil.getMonthCalendar(shownMonth, 301, true).indexOf(day)
        val x = (index % 7 + 0.5f) * page.width / 7
        val y = (index / 7 + 0.5f) * page.height / 6
        tapAt(page, x, y)
    }

    private fun <T : Activity> startedFrom(from: Activity, type: Class<T>): Pair<Intent, T> {
        // Pops the next activity started for result, checks its target class and builds that
        // activity from the same intent. The intent is returned too, so the caller can later hand
        // back a result with `receiveResult`.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(type.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Creates one task on two dates with a chosen library task, start time, duration and an added
     * star. It then checks both stored copies and that the home list shows the task once the
     * result arrives.
     */
    @Test
    fun createOnAFutureDayWithAChosenTaskTwoDatesAStartTimeAndADuration() {
        libraryTask("跳绳200下", 2, 2)
        libraryTask("背诵古诗一首", 1, 1)
        val day = LocalDate.now().plusDays(2)
        val main = homeOn(day)
        main.findViewById<View>(R.id.ivAdd).performClick()
        val (intent, editor) = startedFrom(main, OperateTaskRewardActivity::class.java)
        assertEquals("30分钟", editor.findViewById<TextView>(R.id.tv_continue_time).text.toString())   // the default a save sends

        // My tasks, grouped by label: a header is no task, a row is.
        editor.findViewById<View>(R.id.ll_name).performClick()
        // The choice dialog loads the library before it shows, so wait until it is the latest
        // dialog.
        waitUntil { ShadowDialog.getLatestDialog() is ChooseTaskDialog1 }
        val choose = shown()
        val rows = choose.findViewById<RecyclerView>(R.id.recycle_view_task)
        // Two tasks under different labels give four rows, each header coming before its task.
        assertEquals(listOf("学习", "背诵古诗一首", "运动", "跳绳200下"), (0 until rows.adapter!!.itemCount).map {
            waitUntil { rows.findViewHolderForAdapterPosition(it) != null }
            texts(rows.findViewHolderForAdapterPosition(it)!!.itemView).first()
        })
        // Row 2 is the 运动 header. Clicking it after the 跳绳200下 row leaves that task chosen, as the
        // next assertion shows.
        rows.clickRow(3)
        rows.clickRow(2)
        choose.findViewById<View>(R.id.confirm).performClick()
        assertEquals("跳绳200下", editor.findViewById<EditText>(R.id.et_name).text.toString())

        // A second date beside the list's day.
        val other = if (day.plusDays(1).monthOfYear == day.monthOfYear) day.plusDays(1) else day.minusDays(1)
        editor.findViewById<View>(R.id.ll_date).performClick()
        val dates = shown() as ChooseDateDialog
        // `tapDay` divides the page size, so wait until the page has been laid out.
        waitUntil { dates.findViewById<MonthCalendar>(R.id.monthCalendar).getChildAt(0).width > 0 }
        tapDay(dates.findViewById(R.id.monthCalendar), day, other)
        dates.findViewById<View>(R.id.confirm).performClick()
        // The dates field joins its dates with 、, so two picks give two parts. With more than one
        // date, the repeat row shows.
        assertEquals(2, editor.findViewById<TextView>(R.id.tv_start_date).text.split("、").size)
        assertTrue(editor.findViewById<View>(R.id.ll_repeat).isShown)

        editor.findViewById<View>(R.id.ll_time).performClick()
        val start = shown() as StartTimeDialog
        // Hour item 8 and minute item 6 give 8:30, so the minute wheel steps by 5 per item (6 × 5
        // = 30).
        start.findViewById<WheelView>(R.id.hour).currentItem = 8
        start.findViewById<WheelView>(R.id.min).currentItem = 6
        start.findViewById<View>(R.id.confirm).performClick()
        assertEquals("8:30", editor.findViewById<TextView>(R.id.tv_start_time).text.toString())

        editor.findViewById<View>(R.id.ll_continue).performClick()
        val long = shown() as TimeLongDialog
        // Hour item 1 and minute item 3 give 60 + 3 × 5 = 75 minutes.
        long.findViewById<WheelView>(R.id.hour).currentItem = 1
        long.findViewById<WheelView>(R.id.min).currentItem = 3
        long.findViewById<View>(R.id.confirm).performClick()
        assertEquals("75分钟", editor.findViewById<TextView>(R.id.tv_continue_time).text.toString())

        // One `tv_add` press raises the library task's 2 stars to the 3 that `rewardStar` is
        // checked against.
        editor.findViewById<View>(R.id.tv_add).performClick()
        editor.findViewById<View>(R.id.ivRepeatHelp).performClick()
        // The repeat help is a `DialogFragment`. It is waited for, then closed with `llOk` before
        // the repeat switch is turned on.
        waitUntil { editor.supportFragmentManager.fragments.any { it is TaskRepeatDialog } }
        editor.fragmentDialog(TaskRepeatDialog::class.java).requireView().findViewById<View>(R.id.llOk).performClick()
        editor.findViewById<View>(R.id.sbRepeat).performClick()
        editor.findViewById<View>(R.id.save).performClick()
        // The save reaches the store asynchronously; the editor finishing marks that it is done.
        waitUntil { editor.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val made = tasksNamed("跳绳200下")
        // One stored task per picked date, each with that date's local midnight as
        // `startDateTime`.
        assertEquals(setOf(day, other).map { it.toDate().time }.toSet(), made.map { it.get("startDateTime").asLong }.toSet())
        made.forEach {
            // The start time is kept as millis since midnight: 8 × 3,600,000 + 30 × 60,000 =
            // 30,600,000.
            assertEquals(8 * 3_600_000L + 30 * 60_000L, it.get("startTaskTime").asLong)
            assertEquals(75 * 60_000L, it.get("continueTime").asLong)
            assertEquals(3, it.get("rewardStar").asInt)
        }
        // Both copies carry the same `groupId`.
        assertEquals(1, made.map { it.get("groupId").asString }.toSet().size)

        // The list reloads with the new task (through SmartRefreshLayout.autoRefresh's animation, on the looper's clock).
        assertFalse("跳绳200下" in texts(main))
        // The editor's result is passed to `main` by hand, using the intent `startedFrom`
        // returned.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        waitUntil(Duration.ofMillis(100)) { "跳绳200下" in texts(main) }
    }

    @Test
    fun aRowsEditSavesTheNewNameAndStarsOfThatTaskOnly() {
        val day = LocalDate.now().plusDays(1)
        // One date gives one id.
        val id = dailyTask("读书", day).single()
        val main = homeOn(day)
        waitUntil { "读书" in texts(main) }
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        // Only laid-out children of the list are searched for the row showing 读书.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "读书" in texts(it) }
        row.findViewById<View>(R.id.ll_parent).performClick()
        val (_, editor) = startedFrom(main, OperateTaskRewardActivity::class.java)

        // Edit mode has its own title, hides the date row and shows delete.
        assertEquals("编辑任务", editor.findViewById<TextView>(R.id.tv_title).text.toString())
        assertFalse(editor.findViewById<View>(R.id.ll_date).isShown)
        assertTrue(editor.findViewById<View>(R.id.delete).isShown)
        editor.findViewById<EditText>(R.id.et_name).setText("读书30页")
        editor.findViewById<View>(R.id.tv_add).performClick()
        editor.findViewById<View>(R.id.save).performClick()
        waitUntil { editor.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val task = server.store.dailyTasks[id]!!
        assertEquals("读书30页", task.get("name").asString)
        // 2 = the stored 1 star plus the one `tv_add` press.
        assertEquals(2, task.get("rewardStar").asInt)
        // The edit leaves the task's date as it was.
        assertEquals(day.toDate().time, task.get("startDateTime").asLong)
    }

    @Test
    fun aNameAlreadyOnTheChosenDayAsksBeforeCreatingAfterAZeroDurationIsRefused() {
        val opened = LocalDate.now().plusDays(3)
        // `day` is a neighbour of `opened` in the same month, so both lie on the calendar page the
        // editor opens on.
        val day = if (opened.plusDays(1).monthOfYear == opened.monthOfYear) opened.plusDays(1) else opened.minusDays(1)
        dailyTask("练琴", day)
        // `PARAMS_DATE` without a bean opens the editor in create mode for that date.
        val intent = Intent(app, OperateTaskRewardActivity::class.java).putExtra("PARAMS_DATE", opened.toDate().time)
        val zero = Robolectric.buildActivity(OperateTaskRewardActivity::class.java, intent).setup().get()
        zero.findViewById<EditText>(R.id.et_name).setText("练琴")
        zero.findViewById<View>(R.id.ll_continue).performClick()
        val long = shown() as TimeLongDialog
        // With the minute wheel at item 0 and the hour wheel left as it was, the duration is 0.
        // Save then only toasts, and the activity stays open.
        long.findViewById<WheelView>(R.id.min).currentItem = 0
        long.findViewById<View>(R.id.confirm).performClick()
        zero.findViewById<View>(R.id.save).performClick()
        assertEquals("持续时间不能为0", ShadowToast.getTextOfLatestToast())
        assertFalse(zero.isFinishing)

        // A second editor on the same intent starts again from the default duration.
        val editor = Robolectric.buildActivity(OperateTaskRewardActivity::class.java, intent).setup().get()
        editor.findViewById<EditText>(R.id.et_name).setText("练琴")

        // The one date moved from the day the editor opened on to the day that has the name.
        editor.findViewById<View>(R.id.ll_date).performClick()
        val dates = shown() as ChooseDateDialog
        val calendar = dates.findViewById<MonthCalendar>(R.id.monthCalendar)
        waitUntil { calendar.getChildAt(0).width > 0 }
        tapDay(calendar, opened, opened)
        tapDay(calendar, opened, day)
        dates.findViewById<View>(R.id.confirm).performClick()
        // `substring(0, 6)` is the MM月dd日 form of the first listed date, which must be `day`.
        // Repeat stays hidden with a single date.
        assertEquals(day.toString("MM月dd日"), editor.findViewById<TextView>(R.id.tv_start_date).text.substring(0, 6))
        assertFalse(editor.findViewById<View>(R.id.ll_repeat).isShown)

        editor.findViewById<View>(R.id.save).performClick()

        // Save shows a confirm dialog before creating; wait until a dialog with `confirmText` is
        // the latest one.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.confirmText) != null }
        val prompt = shown()
        assertEquals("当天已有同名任务“练琴”，是否继续？", prompt.findViewById<TextView>(R.id.text_content).text.toString())
        assertEquals("继续创建", prompt.findViewById<TextView>(R.id.confirmText).text.toString())
        // While the prompt is open only the seeded task exists.
        assertEquals(1, tasksNamed("练琴").size)
        prompt.findViewById<View>(R.id.confirmText).performClick()
        waitUntil { editor.isFinishing }
        // Confirming creates a second task with the same name on the same day.
        assertEquals(listOf(day.toDate().time, day.toDate().time), tasksNamed("练琴").map { it.get("startDateTime").asLong })
    }

    @Test
    fun deletingAGroupTaskForTheWholeGroupLeavesOtherTasks() {
        val day = LocalDate.now().plusDays(1)
        // The three dated copies form one group; the fourth task has the same name but is stored
        // alone.
        val group = dailyTask("跑步", day, day.plusDays(1), day.plusDays(2))
        val single = dailyTask("跑步", day.plusDays(3)).single()
        // The stored JSON of the first group member becomes the `DailyTaskDto` passed as
        // `PARAMS_BEAN`, which opens the editor in edit mode.
        val dto = Gson().fromJson(server.store.dailyTasks[group[0]].toString(), DailyTaskDto::class.java)
        val intent = Intent(app, OperateTaskRewardActivity::class.java)
            .putExtra("PARAMS_BEAN", dto).putExtra("PARAMS_DATE", day.toDate().time)
        val editor = Robolectric.buildActivity(OperateTaskRewardActivity::class.java, intent).setup().get()

        editor.findViewById<View>(R.id.delete).performClick()
        waitUntil { editor.supportFragmentManager.fragments.any { it is ChooseRangDialog } }
        val range = editor.fragmentDialog(ChooseRangDialog::class.java).requireView()
        assertEquals("此任务为周期任务，请选择删除范围", range.findViewById<TextView>(R.id.tvTitle).text.toString())
        range.findViewById<RadioButton>(R.id.rbAll).performClick()
        waitUntil { editor.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // `rbAll` removes all three group members and leaves only the lone task.
        assertEquals(listOf(single), tasksNamed("跑步").map { it.get("id").asString })
    }

    @Test
    fun aTaskRenamedInMyTasksComesBackToTheTaskChoice() {
        libraryTask("扫地", 3, 1)
        MMKVHelper.put("GUIDE_COMMON_TASK_MAIN", false)
        val day = LocalDate.now().plusDays(1)
        val intent = Intent(app, OperateTaskRewardActivity::class.java).putExtra("PARAMS_DATE", day.toDate().time)
        val editor = Robolectric.buildActivity(OperateTaskRewardActivity::class.java, intent).setup().get()
        editor.findViewById<View>(R.id.ll_name).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is ChooseTaskDialog1 }
        // The choice dialog is opened and cancelled once, so the later open is checked against a
        // dialog that has already loaded.
        shown().findViewById<View>(R.id.cancel).performClick()

        editor.findViewById<View>(R.id.tvTaskManager).performClick()
        val (mine, myTasks) = startedFrom(editor, UserTaskActivity::class.java)
        // My tasks receives the editor's date under the same `PARAMS_DATE` key.
        assertEquals(day.toDate().time, mine.getLongExtra("PARAMS_DATE", 0))
        val categories = myTasks.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil(Duration.ofMillis(100)) { categories.findViewHolderForAdapterPosition(0) != null }
        // 扫地 is the only library task, so it is row 0 of the first category's nested list.
        val rows = categories.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recycle_view_category_task)
        waitUntil { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tag_edit).performClick()
        // The rename dialog is recognised by its `et_content` field.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().findViewById<View>(R.id.et_content) != null }
        val rename = shown()
        rename.findViewById<EditText>(R.id.et_content).setText("扫地拖地")
        rename.findViewById<View>(R.id.confirm).performClick()
        waitUntil(Duration.ofMillis(100)) { "扫地拖地" in texts(myTasks) }
        myTasks.onBackPressed()
        waitUntil { myTasks.isFinishing }
        // The result of My tasks is handed to the editor by hand. The next open of the choice must
        // then show the new name.
        shadowOf(editor).receiveResult(mine, shadowOf(myTasks).resultCode, null)

        editor.findViewById<View>(R.id.ll_name).performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? ChooseTaskDialog1)?.isShowing == true }
        val choose = shown()
        val list = choose.findViewById<RecyclerView>(R.id.recycle_view_task)
        // Row 0 is the label header; row 1 is the renamed task.
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("扫地拖地", texts(list.findViewHolderForAdapterPosition(1)!!.itemView).first())
        list.clickRow(1)
        choose.findViewById<View>(R.id.confirm).performClick()
        assertEquals("扫地拖地", editor.findViewById<EditText>(R.id.et_name).text.toString())
    }
}
