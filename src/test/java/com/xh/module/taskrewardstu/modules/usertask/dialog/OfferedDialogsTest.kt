/*
 * Drives three pickers inside a Robolectric FragmentActivity and checks what each one hands to its
 * caller. The pickers are the month date picker with its repeat presets, the task chooser with its
 * inline naming field, and the blank-task naming dialog. Each test shows a dialog, clicks views by
 * id, and reads the results gathered by a callback lambda or by a Chosen recorder. RecyclerView
 * rows are fetched through row, which waits for layout before a row is touched. Dialogs opened
 * from another dialog are reached through ShadowDialog.getLatestDialog.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.necer.utils.CalendarUtil
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.response.helper.CalendarRepeatModel
import com.xh.response.month.RepeatMonthCalendar
import com.xh.taskrewardstu.AppTest
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The pickers offered to callers though nothing opens them yet; the test is the caller. */
@Config(qualifiers = "w1280dp-h800dp-land")
class OfferedDialogsTest : AppTest() {

    /**
     * setup() takes the activity through create, start and resume, so each dialog gets an attached
     * host; every call builds a new activity.
     */
    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Records every task handed to onChooseTask, nulls included, in arrival order, and counts
     * dissmiss calls, so a test can check both the choice and that the dialog closed exactly once.
     */
    private class Chosen : OnChooseTaskCallBackListener {
        val tasks = mutableListOf<UserTaskBean?>()
        var closed = 0
        override fun onChooseTask(task: UserTaskBean?) { tasks += task }
        override fun dissmiss() { closed++ }
    }

    /**
     * View holders exist only after the RecyclerView has laid out, so this polls until the holder
     * at position is bound; the !! then rests on that wait having seen it.
     */
    private fun RecyclerView.row(position: Int): View {
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun dateWithRepeatPresetGivesEveryDateOfTheRepeatAndClearGivesTheOneDay() {
        val results = mutableListOf<ChooseDateDialog1.Result>()
        val dialog = ChooseDateDialog1(host()).apply { callBack = { results += it } }
        dialog.show()
        // Calendar.MONTH is zero-based, so the title's month number is one more: in the fourth
        // month the field is 3 and the title shows 4.
        assertEquals("${Calendar.getInstance().get(Calendar.MONTH) + 1}月", dialog.findViewById<TextView>(R.id.tv_title).text.toString())

        dialog.findViewById<View>(R.id.ll_repeat).performClick()
        val repeat = ShadowDialog.getLatestDialog() as RepeatDialog
        val presets = repeat.findViewById<RecyclerView>(R.id.recycle_view)
        assertEquals(listOf("仅一次", "每个周末", "每个工作日", "每天", "每周", "每月"),
            (0 until presets.adapter!!.itemCount).map { presets.row(it).findViewById<TextView>(R.id.item_tv_name).text.toString() })
        val weekly = presets.row(4)
        assertEquals("每周", weekly.findViewById<TextView>(R.id.item_tv_name).text.toString())
        weekly.performClick()
        // Choosing a preset closes the repeat dialog at once and writes the preset's name,
        // prefixed with a dot, back into the date dialog.
        assertFalse(repeat.isShowing)
        assertEquals("·每周", dialog.findViewById<TextView>(R.id.repeatNameTv).text.toString())

        val today = LocalDate.now()
        val day = today.plusDays(1)
        val calendar = dialog.findViewById<RepeatMonthCalendar>(R.id.monthCalendar)
        val page = calendar.getChildAt(0)
        // A page has zero width until it is laid out, and the tap position below is computed as
        // fractions of that width and height.
        waitUntil { page.width > 0 }
        val index = CalendarUtil.getMonthCalendar(today, 301, true).indexOf(day)
        // The page is treated as a 7-column, 6-row grid, and the tap lands in the centre of
        // tomorrow's cell: index 17 gives column 3 and row 2, so x is 3.5 sevenths of the width
        // and y is 2.5 sixths of the height.
        tapAt(page, (index % 7 + 0.5f) * page.width / 7, (index / 7 + 0.5f) * page.height / 6)
        dialog.findViewById<View>(R.id.confirm).performClick()

        val weeks = results.single()
        // The weekly repeat expands from the tapped day in seven-day steps, up to and including
        // one year from today, so the single result carries every such date and not just the
        // tapped one.
        assertEquals(generateSequence(day) { it.plusWeeks(1) }.takeWhile { !it.isAfter(today.plusYears(1)) }.toList(), weeks.dateList)
        assertEquals(CalendarRepeatModel.EveryWeek, weeks.modelData!!.model)
        assertFalse(dialog.isShowing)

        // Opened again on that choice, "clear" drops the repeat.
        val again = ChooseDateDialog1(host()).apply { defResult = weeks; callBack = { results += it } }
        // defResult is set before show, so the dialog opens with the weekly repeat already named.
        again.show()
        assertEquals("·每周", again.findViewById<TextView>(R.id.repeatNameTv).text.toString())
        again.findViewById<View>(R.id.tv_left).performClick()
        assertEquals("", again.findViewById<TextView>(R.id.repeatNameTv).text.toString())
        again.findViewById<View>(R.id.confirm).performClick()
        // results[1] is the second callback; with the repeat cleared, only the tapped day remains
        // and no repeat model is sent.
        assertEquals(listOf(day), results[1].dateList)
        assertNull(results[1].modelData)
    }

    @Test
    fun taskChoiceDefaultsToTheFirstAndTheInlineNameMakesANewTask() {
        val tasks = listOf(UserTaskBean("阅读", "1", 2), UserTaskBean("跳绳", "2", 1))
        val chosen = Chosen()
        val dialog = ChooseTaskDialog(host(), tasks, null, chosen)
        dialog.show()
        val rows = dialog.findViewById<RecyclerView>(R.id.recycle_view_task)
        // With null as the preset task, the first row's radio is visible, and confirming without a
        // tap returns that first task.
        assertEquals(View.VISIBLE, rows.row(0).findViewById<View>(R.id.item_radio_btn).visibility)
        dialog.findViewById<View>(R.id.confirm).performClick()
        assertEquals("阅读", chosen.tasks.single()!!.taskName)
        assertEquals(1, chosen.closed)

        val fresh = Chosen()
        val naming = ChooseTaskDialog(host(), tasks, tasks[1], fresh)
        naming.show()
        // The add control hides itself and reveals the input area in its place.
        naming.findViewById<View>(R.id.tv_add).performClick()
        assertEquals(View.GONE, naming.findViewById<View>(R.id.tv_add).visibility)
        assertTrue(naming.findViewById<View>(R.id.cl_input).isShown)
        // An empty name only raises the toast; the dialog stays open and nothing reaches the
        // listener.
        naming.findViewById<View>(R.id.tv_create).performClick()
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast())
        assertTrue(naming.isShowing)
        naming.findViewById<EditText>(R.id.et_content).setText("  整理房间 ")
        naming.findViewById<View>(R.id.tv_create).performClick()
        val made = fresh.tasks.single()!!
        // Surrounding spaces are trimmed from the typed name, and the new task carries taskType 1.
        assertEquals("整理房间", made.taskName)
        assertEquals(1, made.taskType)
        assertFalse(naming.isShowing)
    }

    @Test
    fun emptyTaskDialogRefusesABlankNameAndGivesTheTypedOne() {
        val chosen = Chosen()
        val dialog = ChooseEmptyTaskDialog(host(), chosen)
        dialog.show()
        // A name made only of spaces counts as blank: the toast shows, the dialog stays open and
        // there is no callback.
        dialog.findViewById<EditText>(R.id.et_content).setText("   ")
        dialog.findViewById<View>(R.id.confirm).performClick()
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing && chosen.tasks.isEmpty())
        dialog.findViewById<EditText>(R.id.et_content).setText("喂猫")
        dialog.findViewById<View>(R.id.confirm).performClick()
        assertEquals("喂猫", chosen.tasks.single()!!.taskName)
        assertFalse(dialog.isShowing)
        // A valid name calls onChooseTask and dissmiss once each.
        assertEquals(1, chosen.closed)
    }
}
