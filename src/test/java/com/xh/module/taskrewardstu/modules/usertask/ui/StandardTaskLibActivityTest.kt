/*
 * Walks the standard task library the way a user reaches it: the task editor for tomorrow opens my
 * tasks, whose tvCreate starts the library for a result. The tests read the grade label and each
 * category's cells as text, and tick cells across grade switches made through the popup grade
 * menu. They then check what the server store in AppTest keeps and what result the library
 * returns. shownNow and tapCell rely on rowOrNull, which scrolls a row into view when it is not
 * laid out yet, so polling through shown keeps scrolling until every row can be read.
 */
package com.xh.module.taskrewardstu.modules.usertask.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.xh.module.taskrewardstu.R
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

/** The standard task library, as my tasks' tvCreate opens it from the task editor; waits move the looper's clock on as in UserTaskActivityTest. */
@Config(qualifiers = "w1280dp-h1920dp")
class StandardTaskLibActivityTest : AppTest() {

    @Before
    fun guideSeen() {
        // Marks the my-tasks guide as already seen, so its overlay does not cover the screens
        // these tests click through.
        MMKVHelper.put("GUIDE_COMMON_TASK_MAIN", false)
    }

    /** My tasks as the editor opens them, and the library as their tvCreate opens it. */
    private fun openLibrary(): Triple<UserTaskActivity, Intent, StandardTaskLibActivity> {
        // The editor is opened for tomorrow, passed as epoch milliseconds in PARAMS_DATE.
        val editor = Robolectric.buildActivity(OperateTaskRewardActivity::class.java,
            Intent(app, OperateTaskRewardActivity::class.java).putExtra("PARAMS_DATE", LocalDate.now().plusDays(1).toDate().time))
            .setup().get()
        editor.findViewById<View>(R.id.tvTaskManager).performClick()
        // nextStartedActivity takes the intent the editor launched, so my tasks opens exactly as
        // the editor started it.
        val tasks = Robolectric.buildActivity(UserTaskActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        tasks.findViewById<View>(R.id.tvCreate).performClick()
        // The library has to be started for a result; its intent is kept so the result can later
        // be handed back to my tasks.
        val started = shadowOf(tasks).nextStartedActivityForResult
        assertEquals(StandardTaskLibActivity::class.java.name, started.intent.component!!.className)
        return Triple(tasks, started.intent, Robolectric.buildActivity(StandardTaskLibActivity::class.java, started.intent).setup().get())
    }

    /** The grade shown, then each category and its "name xN" cells, "✓" after a checked one; null while a row is not laid out. */
    private fun shownNow(lib: Activity): List<String>? {
        val list = lib.findViewById<RecyclerView>(R.id.recyclerview)
        // The first entry is the grade label; after it, each row gives its category name and then
        // one entry per cell.
        return listOf(lib.findViewById<TextView>(R.id.item_tv_filter).text.toString()) + (0 until list.adapter!!.itemCount).flatMap { i ->
            val row = list.rowOrNull(i) ?: return null
            // A row without an inner list, such as the empty-library placeholder, contributes its
            // texts as they are.
            val cells = row.findViewById<RecyclerView>(R.id.recycle_view_category_task) ?: return@flatMap texts(row)
            listOf(row.findViewById<TextView>(R.id.item_category_name).text.toString()) + (0 until cells.adapter!!.itemCount).map { p ->
                val cell = cells.rowOrNull(p) ?: return null
                "${cell.findViewById<TextView>(R.id.item_tv_task_name).text} ${cell.findViewById<TextView>(R.id.item_star_num).text}" +
                    if (cell.findViewById<View>(R.id.item_iv_check).visibility == View.VISIBLE) " ✓" else ""
            }
        }
    }

    private fun shown(lib: Activity, done: (List<String>) -> Boolean): List<String> {
        // shownNow returns null while any row or cell is missing, so the wait lasts until
        // everything is laid out and done holds.
        waitUntil(Duration.ofMillis(100)) { shownNow(lib)?.let(done) == true }
        return shownNow(lib)!!
    }

    private fun tapCell(lib: Activity, name: String) {
        val list = lib.findViewById<RecyclerView>(R.id.recyclerview)
        val cells = (0 until list.adapter!!.itemCount).mapNotNull { list.rowOrNull(it)?.findViewById<RecyclerView>(R.id.recycle_view_category_task) }
        // single fails unless exactly one laid-out cell carries the name, so the name has to be
        // unique on the grade being shown.
        cells.flatMap { c -> (0 until c.adapter!!.itemCount).mapNotNull { c.rowOrNull(it) } }
            .single { it.findViewById<TextView>(R.id.item_tv_task_name).text == name }.performClick()
    }

    /** Opens the grade menu: its rows' texts, and a tap on [pick] when given. */
    private fun gradeMenu(lib: Activity, pick: String? = null): List<String> {
        lib.findViewById<View>(R.id.item_rl_filter).performClick()
        // The grade menu is a PopupWindow, found as the latest one recorded by the application
        // shadow.
        val menu = shadowOf(app).latestPopupWindow
        val rows = menu.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        // Each menu row holds one text, which is read only once every row is laid out.
        waitUntil(Duration.ofMillis(100)) { (0 until rows.adapter!!.itemCount).all { rows.rowOrNull(it) != null } }
        val names = (0 until rows.adapter!!.itemCount).map { texts(rows.rowOrNull(it)!!).single() }
        // Tapping a grade closes the menu by itself; without a pick the menu is dismissed here,
        // and either way the wait below sees it closed.
        if (pick != null) rows.rowOrNull(names.indexOf(pick))!!.performClick() else menu.dismiss()
        waitUntil(Duration.ofMillis(100)) { !menu.isShowing }
        return names
    }

    @Test
    fun picksFromTwoGradesAllLandInMyTasks() {
        val (tasks, asked, lib) = openLibrary()
        val primary = listOf("小学", "学习", "背诵古诗一首 x2", "口算练习20题 x1", "运动", "跳绳200下 x2", "生活", "整理书桌 x1")
        assertEquals(primary, shown(lib) { it.size > 1 })
        // Complete stays disabled until at least one cell is checked.
        assertFalse(lib.findViewById<View>(R.id.tv_complete).isEnabled)
        tapCell(lib, "背诵古诗一首")
        assertTrue(lib.findViewById<View>(R.id.tv_complete).isEnabled)

        assertEquals(listOf("小学", "初中"), gradeMenu(lib, pick = "初中"))
        // Switching grade reloads the list with the other grade's categories; a category with no
        // tasks on this grade still shows its name.
        assertEquals(listOf("初中", "学习", "英语单词听写 x2", "运动", "慢跑1公里 x3", "生活"), shown(lib) { it[0] == "初中" })
        tapCell(lib, "慢跑1公里")
        gradeMenu(lib, pick = "小学")
        // The pick made on the first grade survives the round trip through the second grade and
        // still shows its check.
        assertEquals(primary.map { if (it.startsWith("背诵")) "$it ✓" else it }, shown(lib) { it[0] == "小学" && "背诵古诗一首 x2 ✓" in it })

        lib.findViewById<View>(R.id.tv_complete).performClick()
        waitUntil(Duration.ofMillis(100)) { lib.isFinishing }
        assertEquals("添加常用任务成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(lib).resultCode)
        // Both picks are saved with their own star counts, in the order they were made, even
        // though they came from two grades.
        assertEquals(listOf("背诵古诗一首" to 2, "慢跑1公里" to 3),
            server.store.userTasks.map { it.get("taskName").asString to it.get("rewardStar").asInt })

        // Handing the OK result back makes my tasks reload and show both new tasks.
        shadowOf(tasks).receiveResult(asked, Activity.RESULT_OK, null)
        waitUntil(Duration.ofMillis(100)) { texts(tasks).containsAll(listOf("背诵古诗一首", "慢跑1公里")) }
    }

    @Test
    fun aGradeTheLibraryLacksShowsItsFirstAndAnEmptyLibraryShowsNone() {
        // The student's grade is set to one the library has no tasks for, so the library falls
        // back to its first grade.
        server.store.students[STUDENT]!!.addProperty("gradeId", 3)
        val (_, _, lib) = openLibrary()
        assertEquals(listOf("小学", "学习"), shown(lib) { it.size > 1 }.take(2))

        server.store.standardTasks.clear()
        val pull = lib.findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout)
        // The wait lets the first load settle back to None before the pull is started, so the pull
        // begins a fresh load.
        waitUntil(Duration.ofMillis(100)) { pull.state == RefreshState.None }
        pull.autoRefresh()
        // With the store emptied, the grade label stays while the list shows the empty
        // placeholder.
        assertEquals(listOf("小学", "暂无任务"), shown(lib) { "暂无任务" in it })

        val (_, _, empty) = openLibrary()
        // Opened with no standard tasks at all, the library has no grade: the label is blank, the
        // menu is empty and complete stays off.
        assertEquals(listOf("", "暂无任务"), shown(empty) { "暂无任务" in it })
        assertEquals(emptyList<String>(), gradeMenu(empty))
        assertFalse(empty.findViewById<View>(R.id.tv_complete).isEnabled)
    }

    @Test
    fun aCustomTaskAddedHereClosesTheLibraryWithOk() {
        val (_, _, lib) = openLibrary()
        shown(lib) { it.size > 1 }
        lib.findViewById<View>(R.id.ll_add).performClick()
        waitUntil(Duration.ofMillis(100)) { (ShadowDialog.getLatestDialog() as? AddCustomTaskDialog)?.isShowing == true }
        val add: Dialog = ShadowDialog.getLatestDialog()
        add.findViewById<View>(R.id.cl_category).performClick()
        waitUntil(Duration.ofMillis(100)) { (ShadowDialog.getLatestDialog() as? ChooseCategoryDialog)?.isShowing == true }
        // Confirming the category dialog without tapping a row keeps its default, which is saved
        // as label 1.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        add.findViewById<EditText>(R.id.et_content).setText("  给花浇水 ")
        add.findViewById<View>(R.id.confirm).performClick()
        waitUntil(Duration.ofMillis(100)) { lib.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(lib).resultCode)
        // The name is trimmed, and with no star taps the reward is 1; adding a custom task here
        // finishes the library with OK.
        assertEquals(listOf("给花浇水", "1", "1"),
            listOf("taskName", "taskLabelId", "rewardStar").map { server.store.userTasks.single().get(it).asString })
    }
}
