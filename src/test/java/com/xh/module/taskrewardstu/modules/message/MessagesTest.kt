/*
 * Tests the day's message header above the task list and the message list dialog with reply and
 * delete. It also tests the "+" sheet's input, the per-day red dot and its saved seen time, and
 * getListMaxCreateTime. message() seeds the store, and openHome builds MainActivity and reaches
 * the nested TaskRewardListFragment. header() finds the HomeMessageView in the adapter's header
 * layout. shown() idles the looper so fragment transactions commit, then returns the resumed child
 * fragment of the requested type. rows() lays the dialog's list out at a fixed size so its rows
 * can be read.
 */
package com.xh.module.taskrewardstu.modules.message

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.calendar.MainCalendar
import com.xh.module.taskrewardstu.http.response.MessageDto
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.modules.main.TaskRewardFragment
import com.xh.module.taskrewardstu.modules.message.model.getListMaxCreateTime
import com.xh.module.taskrewardstu.modules.message.view.HomeMessageView
import com.xh.module.taskrewardstu.modules.taskwards.TaskRewardListFragment
import com.xh.response.libcommon.widget.SwipeMenuLayout
import com.xh.taskrewardstu.AppTest
import com.xh.taskrewardstu.main.ui.MainActivity
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The day's family messages, and a new message from the "+" sheet. */
class MessagesTest : AppTest() {

    private lateinit var main: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * startDateTime is midnight of today plus dayOffset, from Joda's LocalDate.toDate. createTime,
     * when given, replaces the store's own stamp. The returned id is used to look the message up
     * in the store.
     */
    private fun message(userId: Long, content: String, dayOffset: Int = 0, createTime: Long? = null): String {
        val msg = server.store.createMessage(STUDENT, JsonObject().apply {
            addProperty("userId", userId)
            addProperty("content", content)
            addProperty("startDateTime", LocalDate.now().plusDays(dayOffset).toDate().time)
        })
        createTime?.let { msg.addProperty("createTime", it) }
        return msg.get("messageId").asString
    }

    private fun openHome(): TaskRewardListFragment {
        // The controller is kept so a test can recreate the activity.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        val home = main.supportFragmentManager.findFragmentById(R.id.mainFragment) as TaskRewardFragment
        return (home.childFragmentManager.findFragmentById(R.id.fl_calendar_content) as TaskRewardListFragment).also { list ->
            // today's dot is in before a test moves on: a later day's dot posted with it would be lost
            waitUntil { list.mViewModel.messageRed.value?.first == LocalDate.now() }
        }
    }

    private fun header(list: TaskRewardListFragment): HomeMessageView {
        val adapter = list.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
        // Exactly one HomeMessageView must sit among the adapter's header views.
        return (0 until adapter.headerLayout!!.childCount).map { adapter.headerLayout!!.getChildAt(it) }
            .filterIsInstance<HomeMessageView>().single()
    }

    private fun headerText(view: HomeMessageView) =
        if (view.visibility == View.VISIBLE) view.findViewById<TextView>(R.id.tvContent).text.toString() else null

    private fun redDot(view: HomeMessageView) = view.findViewById<View>(R.id.redDotView).visibility == View.VISIBLE

    private inline fun <reified T : Fragment> shown(list: Fragment): T? {
        shadowOf(Looper.getMainLooper()).idle()
        // isResumed skips any fragment of that type that is not resumed, such as a closed dialog
        // still held by the manager.
        return list.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isResumed }
    }

    /** The dialog's rows, laid out as on screen: writer, content, whether it swipes to delete. */
    private fun rows(dialog: MessageListDialogFragment): List<Triple<String, String, Boolean>> {
        val rv = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A 5000 px height lays every row out, so childCount equals the number of messages.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map {
            Triple(it.findViewById<TextView>(R.id.tvDesc).text.toString(), it.findViewById<TextView>(R.id.tvContent).text.toString(),
                it.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout).isSwipeEnable())
        }
    }

    @Test
    fun todaysMessagesShowInTheHeaderAndTheDialogRepliesAndDeletes() {
        val now = System.currentTimeMillis()
        // The child's message is 30 s older than the mother's, so the rows read in that order and
        // the header shows the newest message from the mother.
        val mine = message(STUDENT, "我去上学了", createTime = now - 60_000)
        val mum = message(MUM, "早点回家", createTime = now - 30_000)
        val list = openHome()
        val header = header(list)
        waitUntil { headerText(header) == "妈妈：早点回家" && redDot(header) }
        // A message from MUM is shown with the mother's avatar resource.
        assertEquals(com.xh.response.libcommon.R.drawable.libcommon_avatar_mother,
            shadowOf(header.findViewById<ImageView>(R.id.ivHeader).drawable).createdFromResId)

        header.performClick()
        val dialog = shown<MessageListDialogFragment>(list)!!
        // Opening the dialog clears the dot.
        assertFalse(redDot(header))
        // Only the child's own message can be swiped to delete.
        assertEquals(listOf(Triple("孩子", "我去上学了", true), Triple("妈妈", "早点回家", false)), rows(dialog))
        // The seen time is stored under a key for today. It holds the createTime of the mother's
        // message, the only live message from another writer.
        assertEquals(server.store.messages[mum]!!.get("createTime").asLong, MMKVHelper.getLong("MESSAGE_RED_DOT_UPDATE_TIME_${LocalDate.now()}", 0L))

        dialog.requireView().findViewById<TextView>(R.id.etInput).text = "好的"
        dialog.requireView().findViewById<View>(R.id.tvSend).performClick()
        // The reply becomes the header's newest message. The dot stays off because the message is
        // the child's own.
        waitUntil { headerText(header) == "孩子：好的" }
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("我去上学了", "早点回家", "好的"), rows(dialog).map { it.second })
        assertFalse(redDot(header))

        // Row 0 is the child's first message. Deleting it asks for confirmation, and the store
        // then marks it with state 2.
        dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.tvDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmText).performClick()
        waitUntil { server.store.messages[mine]!!.get("state").asInt == 2 }
        waitUntil { rows(dialog).map { it.second } == listOf("早点回家", "好的") }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())

        // reopened on the day's list, which the server sends with the deleted message (state 2), the dialog leaves it out
        waitUntil { list.mViewModel.messageDtoList.value?.second?.messageDtoList?.any { it.state == 2 } == true }
        dialog.requireView().findViewById<View>(R.id.ivClose).performClick()
        header.performClick()
        assertEquals(listOf("早点回家", "好的"), rows(shown<MessageListDialogFragment>(list)!!).map { it.second })
    }

    @Test
    fun aPastDayIsReadOnlyAndItsDotComesBackForANewerParentMessage() {
        val now = System.currentTimeMillis()
        message(STUDENT, "昨天的留言", dayOffset = -1, createTime = now - 60_000)
        message(DAD, "昨天爸爸的留言", dayOffset = -1, createTime = now - 30_000)
        val list = openHome()
        val header = header(list)
        main.findViewById<MainCalendar>(R.id.calendar).jumpDate(LocalDate.now().minusDays(1))
        waitUntil { headerText(header) == "爸爸：昨天爸爸的留言" && redDot(header) }
        // A past day shows no edit icon.
        assertFalse(header.findViewById<View>(R.id.ivEdit).visibility == View.VISIBLE)

        header.performClick()
        val dialog = shown<MessageListDialogFragment>(list)!!
        // On a past day the input bar is hidden and no row can be swiped.
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.clBottom).visibility)
        assertEquals(listOf(false, false), rows(dialog).map { it.third })
        dialog.requireView().findViewById<View>(R.id.ivClose).performClick()

        val calendar = main.findViewById<MainCalendar>(R.id.calendar)
        // The current dot value is kept so the next wait checks a newly posted value (!==), not
        // the one left from before the day switch.
        val seen = list.mViewModel.messageRed.value
        calendar.jumpDate(LocalDate.now())
        waitUntil { headerText(header) == null && list.mViewModel.messageRed.value?.first == LocalDate.now() }
        calendar.jumpDate(LocalDate.now().minusDays(1))
        waitUntil { headerText(header) == "爸爸：昨天爸爸的留言" && list.mViewModel.messageRed.value !== seen }
        // The dot stays off because the seen time was stored when the dialog was opened.
        assertFalse(redDot(header))
        // A newer message from DAD on that day brings the dot back on the next visit.
        message(DAD, "再说一句", dayOffset = -1)
        calendar.jumpDate(LocalDate.now())
        waitUntil { headerText(header) == null && list.mViewModel.messageRed.value?.first == LocalDate.now() }
        calendar.jumpDate(LocalDate.now().minusDays(1))
        waitUntil { headerText(header) == "爸爸：再说一句" && redDot(header) }

        // a screen recreated (rotation) with the dialog open comes back without it
        header.performClick()
        shown<MessageListDialogFragment>(list)!!
        // recreate() stands in for a rotation. The fragment tree is looked up again from the new
        // activity.
        val again = controller.recreate().get().supportFragmentManager.findFragmentById(R.id.mainFragment)!!
        shadowOf(Looper.getMainLooper()).idle()
        val newList = again.childFragmentManager.findFragmentById(R.id.fl_calendar_content)!!
        assertEquals(null, newList.childFragmentManager.fragments.firstOrNull { it is MessageListDialogFragment })
    }

    @Test
    fun theAddSheetRefusesEmptyTextAndSendsAMessage() {
        val list = openHome()
        val header = header(list)
        waitUntil { list.mViewModel.messageDtoList.value != null }
        assertEquals(null, headerText(header))
        main.findViewById<View>(R.id.ivAdd).performClick()
        shown<TaskMessageDialogFragment>(list)!!.requireView().findViewById<View>(R.id.tvMessage).performClick()
        val input = shown<MessageInputDialogFragment>(list)!!.requireView()
        // Text that is only spaces is refused with a toast, and nothing is saved.
        input.findViewById<TextView>(R.id.etInput).text = "  "
        input.findViewById<View>(R.id.tvSend).tap()
        assertEquals("真的没有什么想说的吗~", ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.store.messages.size)
        input.findViewById<TextView>(R.id.etInput).text = "今天作业写完了"
        input.findViewById<View>(R.id.tvSend).tap()
        // The sent message is the child's own, so the header shows it under 孩子.
        waitUntil { headerText(header) == "孩子：今天作业写完了" }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertEquals(STUDENT, server.store.messages.values.single().get("userId").asLong)

        header.performClick()   // once deleted (state 2) the day has no message to show
        shown<MessageListDialogFragment>(list)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.tvDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmText).performClick()
        waitUntil { server.store.messages.values.single().get("state").asInt == 2 && headerText(header) == null }
    }

    @Test
    fun theNewestSeenTimeCountsOnlyOthersLiveMessagesAndAnUnknownWriterIsAParent() {
        // The dto helper builds messages with empty content, where only the writer, time and state
        // matter.
        fun dto(userId: Long, time: Long, state: Int = 1) = MessageDto(userId = userId, content = "", state = state, createTime = time)
        // A null list gives -1.
        assertEquals(-1L, (null as List<MessageDto>?).getListMaxCreateTime())
        // Only the child's message and a deleted one (state 2) are left, so no time counts and the
        // result is -1.
        assertEquals(-1L, listOf(dto(STUDENT, 5), dto(MUM, 6, state = 2)).getListMaxCreateTime())
        val ascending = listOf(dto(MUM, 1), dto(STUDENT, 9), dto(DAD, 3), dto(MUM, 4, state = 2))
        // STUDENT's 9 and the deleted 4 are never counted. The default argument gives 1 (MUM's),
        // while false gives 3, the larger of MUM's 1 and DAD's 3.
        assertEquals(1L, ascending.getListMaxCreateTime())
        assertEquals(3L, ascending.getListMaxCreateTime(false))

        // 30001 matches neither STUDENT, DAD nor MUM, and the header labels such a writer 家长.
        message(30001, "我是外人")
        val list = openHome()
        val header = header(list)
        waitUntil { headerText(header) == "家长：我是外人" }
    }

    companion object {
        /**
         * These writer ids are shown as the father and the mother.
         */
        const val DAD = 20001L
        const val MUM = 20002L
    }
}
