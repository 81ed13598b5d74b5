/*
 * Tests my tasks as the task editor's tvTaskManager opens them, against the server store in
 * AppTest. It covers tasks grouped by label, the two-step guide, adding, editing and deleting
 * through AddCustomTaskDialog and its prompts, and the result sent back. Tasks are seeded into
 * server.store with mine and read back with stored, so each test checks both the screen and what
 * the server kept. Screen text is read through shownNow, which returns null until every row and
 * cell is laid out, and the waits in shown, dialog and prompt poll until their condition holds.
 * rowOrNull, which the library test also uses, scrolls a row in when it is not laid out yet.
 */
package com.xh.module.taskrewardstu.modules.usertask.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.guide.CommonTaskGuideView
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.modules.operate.OperateTaskRewardActivity
import com.xh.module.taskrewardstu.modules.usertask.dialog.AddCustomTaskDialog
import com.xh.module.taskrewardstu.modules.usertask.dialog.ChooseCategoryDialog
import com.xh.taskrewardstu.AppTest
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The row at [position], scrolled to when it is not laid out yet. */
internal fun RecyclerView.rowOrNull(position: Int): View? =
    findViewHolderForAdapterPosition(position)?.itemView ?: run { scrollToPosition(position); null }

/**
 * My tasks, as the task editor's tvTaskManager opens them. Waits move the looper's clock on:
 * the lists here load from SmartRefreshLayout.autoRefresh, whose pull-down animation calls the refresh listener.
 */
@Config(qualifiers = "w1280dp-h1920dp")
class UserTaskActivityTest : AppTest() {

    @Before
    fun guideSeen() {
        // The guide flag is cleared before each test, so only the guide test, which sets it back
        // to true, sees the overlay.
        MMKVHelper.put("GUIDE_COMMON_TASK_MAIN", false)
    }

    /**
     * Seeds one task for STUDENT straight into the server store; single() requires createLibrary
     * to return exactly one element, and later checks compare that element with the task's taskId.
     */
    private fun mine(name: String, label: Int, stars: Int) = server.store.createLibrary(STUDENT, JsonArray().apply {
        add(JsonObject().apply {
            addProperty("taskName", name); addProperty("taskLabelId", label); addProperty("rewardStar", stars)
        })
    }).single()

    /**
     * singleOrNull gives null both when no task has the name and when two tasks do, so it only
     * identifies a task whose name is unique.
     */
    private fun stored(name: String) = server.store.userTasks.singleOrNull { it.get("taskName").asString == name }

    /** The editor for tomorrow, as the day list opens it, and my tasks as its tvTaskManager opens them. */
    private fun openMyTasks(): Pair<OperateTaskRewardActivity, UserTaskActivity> {
        // The editor is opened for tomorrow, given as epoch milliseconds.
        val day = LocalDate.now().plusDays(1).toDate().time
        val editor = Robolectric.buildActivity(OperateTaskRewardActivity::class.java,
            Intent(app, OperateTaskRewardActivity::class.java).putExtra("PARAMS_DATE", day)).setup().get()
        editor.findViewById<View>(R.id.tvTaskManager).performClick()
        val intent = shadowOf(editor).nextStartedActivity
        // The started intent is checked to target UserTaskActivity before it is used to build that
        // activity.
        assertEquals(UserTaskActivity::class.java.name, intent.component!!.className)
        return editor to Robolectric.buildActivity(UserTaskActivity::class.java, intent).setup().get()
    }

    /**
     * Waits in 100 ms steps; each pass of rowOrNull scrolls the row in if it is not laid out yet.
     */
    private fun RecyclerView.row(position: Int): View {
        waitUntil(Duration.ofMillis(100)) { rowOrNull(position) != null }
        return rowOrNull(position)!!
    }

    /** The category titles and, under each, the "name xN" rows shown; null while some row is not laid out. */
    private fun shownNow(activity: Activity): List<String>? {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        return (0 until list.adapter!!.itemCount).flatMap { i ->
            val row = list.rowOrNull(i) ?: return null
            // A row with no inner list, such as the empty state, ends shownNow itself and not just
            // this row: the non-local return yields a single entry made of the row's texts joined
            // by spaces.
            val tasks = row.findViewById<RecyclerView>(R.id.recycle_view_category_task) ?: return listOf(texts(row).joinToString(" "))
            listOf(row.findViewById<TextView>(R.id.item_category_name).text.toString()) +
                (0 until tasks.adapter!!.itemCount).map { p ->
                    val r = tasks.rowOrNull(p) ?: return null
                    "${r.findViewById<TextView>(R.id.item_tv_task_name).text} ${r.findViewById<TextView>(R.id.item_star_num).text}"
                }
        }
    }

    /** What [shownNow] gives once every row is laid out and [done] holds for it. */
    private fun shown(activity: Activity, done: (List<String>) -> Boolean = { true }): List<String> {
        // done is applied only to a complete reading, so a test can wait for one particular list
        // rather than for any list.
        waitUntil(Duration.ofMillis(100)) { shownNow(activity)?.let(done) == true }
        return shownNow(activity)!!
    }

    /** The task row [name] under category [category] of the list. */
    private fun taskRow(activity: Activity, category: Int, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.recyclerview).row(category)
            .findViewById<RecyclerView>(R.id.recycle_view_category_task).row(position)

    /**
     * reified lets the safe cast check the dialog's actual class, so the wait ends only when the
     * latest dialog is a T that is showing.
     */
    private inline fun <reified T : Dialog> dialog(): T {
        waitUntil(Duration.ofMillis(100)) { (ShadowDialog.getLatestDialog() as? T)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as T
    }

    /** The prompt (delete, or name in use) shown last: its text. */
    private fun prompt(): Dialog {
        // A prompt is recognised as the latest dialog that is showing and has a confirmText view.
        waitUntil(Duration.ofMillis(100)) { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.confirmText) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun myTasksAreGroupedByLabelInTheLabelsOrderAndAPullRefreshes() {
        mine("扫地", 3, 1)
        mine("背单词", 1, 3)
        mine("跳绳", 2, 2)
        mine("练字", 1, 1)
        val (_, tasks) = openMyTasks()
        // Groups follow the label ids 1, 2, 3, not the order in which tasks were seeded, and
        // within a group tasks keep their seeding order, as the two label-1 tasks show.
        assertEquals(listOf("学习", "背单词 x3", "练字 x1", "运动", "跳绳 x2", "生活", "扫地 x1"), shown(tasks) { it.size > 1 })
        assertEquals(View.VISIBLE, tasks.findViewById<View>(R.id.tvAddTask).visibility)

        // A task added after the screen has loaded appears only once a refresh reloads the list.
        mine("洗碗", 3, 2)
        val pull = tasks.findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout)
        // The first load has to settle back to None before the pull is started.
        waitUntil(Duration.ofMillis(100)) { pull.state == RefreshState.None }
        pull.autoRefresh()
        assertEquals(listOf("学习", "背单词 x3", "练字 x1", "运动", "跳绳 x2", "生活", "扫地 x1", "洗碗 x2"),
            shown(tasks) { "洗碗 x2" in it })
    }

    @Test
    fun theGuideShowsOnceAndHoldsBackUntilItEnds() {
        // With the flag set to true, the guide overlay is added to the decor view.
        MMKVHelper.put("GUIDE_COMMON_TASK_MAIN", true)
        val (_, tasks) = openMyTasks()
        val decor = tasks.window.decorView as android.view.ViewGroup
        waitUntil(Duration.ofMillis(100)) { (0 until decor.childCount).any { decor.getChildAt(it) is CommonTaskGuideView } }
        val guide = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<CommonTaskGuideView>().single()
        assertTrue(texts(guide).contains("经常使用的任务可以添加至『常用任务』"))
        // Back is swallowed while the guide shows, so the activity does not finish.
        tasks.onBackPressed()
        assertFalse(tasks.isFinishing)
        // The guide has two steps as children 0 and 1: the first OK reveals the second step's
        // text, and the second OK removes the guide from the decor view, after which back finishes
        // the activity.
        guide.getChildAt(0).findViewById<View>(R.id.tvOk).performClick()
        assertTrue(texts(guide).contains("点击这里可以添加常用的任务哦"))
        guide.getChildAt(1).findViewById<View>(R.id.tvOk).performClick()
        assertEquals(null, guide.parent)
        tasks.onBackPressed()
        assertTrue(tasks.isFinishing)

        // Once the guide has ended it does not return on the next opening; waitUntil with true
        // only lets the looper run once before the check.
        val (_, again) = openMyTasks()
        waitUntil(Duration.ofMillis(100)) { true }
        val decor2 = again.window.decorView as android.view.ViewGroup
        assertTrue((0 until decor2.childCount).none { decor2.getChildAt(it) is CommonTaskGuideView })
    }

    @Test
    fun aNameInUseIsAskedAboutThenAddedAndBackReportsTheChange() {
        mine("整理书包", 3, 1)
        val (_, tasks) = openMyTasks()
        waitUntil(Duration.ofMillis(100)) { tasks.findViewById<View>(R.id.tvAddTask).visibility == View.VISIBLE }
        tasks.findViewById<View>(R.id.tvAddTask).performClick()
        val add = dialog<AddCustomTaskDialog>()
        assertEquals("添加常用任务", add.findViewById<TextView>(R.id.tv_title).text.toString())
        // Confirm without a category only raises a toast; the category is checked before the name,
        // which is still empty here.
        add.findViewById<View>(R.id.confirm).performClick()
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast())
        add.findViewById<View>(R.id.cl_category).performClick()
        val choose = dialog<ChooseCategoryDialog>()
        val labels = choose.findViewById<RecyclerView>(R.id.recycle_view)
        // The category dialog lists the three labels in id order; row 1 is the second label.
        waitUntil(Duration.ofMillis(100)) { labels.adapter!!.itemCount == 3 }
        assertEquals(listOf("学习", "运动", "生活"), (0 until 3).map { texts(labels.row(it)).first() })
        labels.row(1).performClick()
        choose.findViewById<View>(R.id.confirm).performClick()
        assertEquals("运动", add.findViewById<TextView>(R.id.tv_choose_category).text.toString())
        add.findViewById<EditText>(R.id.et_content).setText("   ")
        add.findViewById<View>(R.id.confirm).performClick()
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast())
        assertTrue(add.isShowing)
        add.findViewById<EditText>(R.id.et_content).setText("整理书包")
        // The star count starts at 1, so two taps make it 3.
        repeat(2) { add.findViewById<View>(R.id.tv_add).performClick() }
        add.findViewById<View>(R.id.confirm).performClick()

        val ask = prompt()
        // The name already exists under another label, so a prompt asks before adding; confirming
        // adds a second task with the same name.
        assertEquals("任务名称“整理书包”已存在，是否继续？", ask.findViewById<TextView>(R.id.text_content).text.toString())
        ask.findViewById<View>(R.id.confirmText).performClick()
        waitUntil(Duration.ofMillis(100)) { server.store.userTasks.size == 2 }
        val added = server.store.userTasks.last()
        // The new task keeps the chosen label 2 and its 3 stars, and the list then shows the name
        // under both labels.
        assertEquals(listOf("整理书包", "2", "3"), listOf("taskName", "taskLabelId", "rewardStar").map { added.get(it).asString })
        assertEquals(listOf("运动", "整理书包 x3", "生活", "整理书包 x1"), shown(tasks) { "运动" in it })

        tasks.findViewById<View>(R.id.back).performClick()
        assertTrue(tasks.isFinishing)
        // Leaving after a change reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(tasks).resultCode)
    }

    @Test
    fun editKeepsItsOwnNameWithoutAskingAsksAboutAnotherTasksNameAndSaves() {
        val id = mine("跑步", 2, 5)
        mine("扫地", 3, 1)
        val (_, tasks) = openMyTasks()
        // Category 0, row 0 is the first task of the first non-empty label, here the label-2 task;
        // its edit tag opens the dialog filled with that task's label, name and stars.
        taskRow(tasks, 0, 0).findViewById<View>(R.id.tag_edit).performClick()
        val edit = dialog<AddCustomTaskDialog>()
        assertEquals("编辑常用任务", edit.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("运动", edit.findViewById<TextView>(R.id.tv_choose_category).text.toString())
        assertEquals("跑步", edit.findViewById<EditText>(R.id.et_content).text.toString())
        assertEquals("x5", edit.findViewById<TextView>(R.id.tv_num).text.toString())
        edit.findViewById<View>(R.id.tv_add).performClick()
        // Keeping the task's own name does not prompt; the stars go from 5 to 6 and the saved task
        // keeps its id, so editing updates the task rather than adding one.
        edit.findViewById<View>(R.id.confirm).performClick()
        waitUntil(Duration.ofMillis(100)) { stored("跑步")?.get("rewardStar")?.asInt == 6 }
        assertEquals(id, stored("跑步")!!.get("taskId").asString)
        shown(tasks) { it == listOf("运动", "跑步 x6", "生活", "扫地 x1") }

        // Tapping the row itself also opens the edit dialog.
        taskRow(tasks, 0, 0).performClick()
        val taken = dialog<AddCustomTaskDialog>()
        taken.findViewById<EditText>(R.id.et_content).setText("扫地")
        // Taking another task's name prompts first; cancel leaves the edited task as it was.
        taken.findViewById<View>(R.id.confirm).performClick()
        val ask = prompt()
        assertEquals("任务名称“扫地”已存在，是否继续？", ask.findViewById<TextView>(R.id.text_content).text.toString())
        ask.findViewById<View>(R.id.cancelText).performClick()
        assertTrue(stored("跑步") != null)

        taskRow(tasks, 0, 0).performClick()
        val rename = dialog<AddCustomTaskDialog>()
        rename.findViewById<EditText>(R.id.et_content).setText("晨跑")
        // A name no other task uses saves without a prompt, and the task's id stays the same.
        rename.findViewById<View>(R.id.confirm).performClick()
        shown(tasks) { it == listOf("运动", "晨跑 x6", "生活", "扫地 x1") }
        assertEquals(id, stored("晨跑")!!.get("taskId").asString)
    }

    @Test
    fun deleteAsksFirstThenRemovesFromTheRowOrFromTheEditDialog() {
        mine("跑步", 2, 1)
        mine("扫地", 3, 1)
        val (_, tasks) = openMyTasks()
        shown(tasks) { it.size == 4 }
        // The delete tag asks first; cancel keeps the task.
        taskRow(tasks, 0, 0).findViewById<View>(R.id.tag_delete).performClick()
        val ask = prompt()
        assertEquals("确定删除「跑步」吗？", ask.findViewById<TextView>(R.id.text_content).text.toString())
        ask.findViewById<View>(R.id.cancelText).performClick()
        assertTrue(stored("跑步") != null)

        taskRow(tasks, 0, 0).findViewById<View>(R.id.tag_delete).performClick()
        prompt().findViewById<View>(R.id.confirmText).performClick()
        waitUntil(Duration.ofMillis(100)) { stored("跑步") == null }
        // Once the label-2 task is gone its group disappears, and the remaining label becomes
        // category 0.
        shown(tasks) { it == listOf("生活", "扫地 x1") }

        taskRow(tasks, 0, 0).findViewById<View>(R.id.tag_edit).performClick()
        // tv_right in the edit dialog deletes the task, again only after the prompt is confirmed.
        dialog<AddCustomTaskDialog>().findViewById<View>(R.id.tv_right).performClick()
        prompt().findViewById<View>(R.id.confirmText).performClick()
        waitUntil(Duration.ofMillis(100)) { server.store.userTasks.isEmpty() }
        // With no tasks left the empty state shows and the top add control hides; the empty
        // state's tvAdd then opens the add dialog.
        waitUntil(Duration.ofMillis(100)) { texts(tasks).contains("还没有常用任务") }
        assertEquals(View.GONE, tasks.findViewById<View>(R.id.tvAddTask).visibility)
        tasks.findViewById<View>(R.id.tvAdd).performClick()
        assertEquals("添加常用任务", dialog<AddCustomTaskDialog>().findViewById<TextView>(R.id.tv_title).text.toString())
        tasks.onBackPressed()
        // Deletions count as a change, so back reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(tasks).resultCode)
    }
}
