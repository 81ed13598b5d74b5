/*
 * Tests the transcript screen opened from a finished quality task. `openTranscripts` turns off the
 * guide, taps the seeded "阅读" row in today's list, checks the intent it fires, and builds
 * `TranscriptsActivity` from that intent. `row` reaches a row of a pager page by scrolling its
 * RecyclerView until the view holder exists. The test checks how each kind of answer renders, then
 * drives audio playback of one item through play, pause, error and activity pause. It reads the
 * helper's private player by reflection to confirm the player's real state.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.modules.main.TaskRewardFragment
import com.xh.module.taskrewardstu.utils.AudioPlayerAnimHelper
import com.xh.module.taskrewardstu.utils.MediaPlayerManager
import com.xh.module.taskrewardstu.widget.OneChineseResultItemLayout
import com.xh.module.taskrewardstu.widget.ptc.span.MyTextInputSpan
import com.xh.module.taskrewardstu.widget.ptc.span.SubSectionSpan
import com.xh.taskrewardstu.AppTest
import com.xh.taskrewardstu.main.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** A finished quality task in the day list opens its transcript, one tab per attempt. */
class TranscriptsTest : AppTest() {

    /** Taps the seeded finished quality task in today's list and opens the screen it starts, for that task. */
    private fun openTranscripts(): ActivityController<TranscriptsActivity> {
        // With the guide off, nothing covers the list when the row is tapped.
        MMKVHelper.put(TaskRewardListFragment.TO_GUIDE, false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.mainFragment) as TaskRewardFragment
        val list = home.childFragmentManager.fragments.filterIsInstance<TaskRewardListFragment>().single()
        var row: View? = null
        // Polls until the list is bound and the seeded "阅读" row has a clickable `ll_parent`.
        waitUntil {
            val rv = list.view?.findViewById<RecyclerView>(R.id.recycler_view)
            row = rv?.let { (0 until it.childCount).map(it::getChildAt) }
                ?.firstOrNull { it.findViewById<View>(R.id.ll_parent) != null && texts(it).any { t -> t.startsWith("阅读") } }
            row != null
        }
        row!!.findViewById<View>(R.id.ll_parent).performClick()
        // Robolectric records started activities instead of launching them, so the screen is built
        // from the recorded intent.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TranscriptsActivity::class.java.name, intent.component!!.className)
        // The store holds only the seeded task, so its id must be the one passed.
        assertEquals(server.store.dailyTasks.keys.single(), intent.getStringExtra("PARAMS_ID"))
        assertEquals(1, intent.getIntExtra("PARAMS_TYPE", 0))
        return Robolectric.buildActivity(TranscriptsActivity::class.java, intent).setup()
    }

    /** Row [pos] of page [page], scrolled into view and laid out. */
    private fun row(act: TranscriptsActivity, page: Int, pos: Int): View {
        var row: View? = null
        waitUntil(Duration.ofMillis(50)) {   // the pager scrolls by frames
            // ViewPager2's `FragmentStateAdapter` tags each page fragment "f" plus its item id, so
            // page n is found by tag.
            val f = act.supportFragmentManager.findFragmentByTag("f$page") as? TranscriptsFragment
            val rv = f?.view?.findViewById<RecyclerView>(R.id.recycler_view)
            // Scrolls only once the adapter has that row; the holder stays null until a later
            // frame lays it out.
            if ((rv?.adapter?.itemCount ?: 0) > pos) rv!!.scrollToPosition(pos)
            row = rv?.findViewHolderForAdapterPosition(pos)?.itemView
            row != null
        }
        return row!!
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    private fun content(row: View) = row.findViewById<TextView>(R.id.tv_content).text as Spanned

    @Test
    fun finishedQualityTaskShowsEachAttemptsRowsAndPlaysAnItemsAudio() {
        val controller = openTranscripts()
        val act = controller.get()
        waitUntil { texts(act.findViewById<View>(R.id.tablayout)).containsAll(listOf("第1篇", "第2篇")) }

        val completion = row(act, 0, 0)
        // Two input boxes for the two blanks, matching the two answers below.
        assertEquals(2, content(completion).let { it.getSpans(0, it.length, MyTextInputSpan::class.java).size })
        assertEquals("【我的答案】 晓,鸟", text(completion, R.id.tv_myanswer))
        assertEquals("【正确答案】 晓,鸟", text(completion, R.id.tv_right_answer))
        val dictation = row(act, 0, 1)
        val cells = dictation.findViewById<LinearLayout>(R.id.ll_chinese_dictate)
        assertEquals(listOf("chūn", "春", "fēng", "风"),
            (0 until cells.childCount).map(cells::getChildAt).filterIsInstance<OneChineseResultItemLayout>().flatMap { texts(it) })
        assertEquals("春风", text(dictation, R.id.tv_score2))
        val subsection = row(act, 0, 2)
        // The ┃ marks the split point, backed by one `SubSectionSpan` in the first 7 characters.
        assertEquals("床 前┃明 月 光", text(subsection, R.id.tv_content))
        assertEquals(1, content(subsection).getSpans(0, 7, SubSectionSpan::class.java).size)
        assertEquals("【我的答案】 床 前 明┃月 光", text(subsection, R.id.tv_myanswer))
        // The dictation row's holder, rebound to the subsection row as scrolling recycles it, shows its mark again.
        val rows = dictation.parent as RecyclerView
        // Rebinding the holder of row 1 to row 2 imitates recycling while scrolling.
        rows.adapter!!.bindViewHolder(rows.getChildViewHolder(dictation), 2)
        assertEquals(View.VISIBLE, dictation.findViewById<View>(R.id.iv_score).visibility)

        // Tabs are found by click listener and label, because the label's own view may not be the
        // clickable one.
        allViews(act.findViewById(R.id.tablayout)).first { it.hasOnClickListeners() && texts(it) == listOf("第2篇") }.performClick()
        val reading = row(act, 1, 0)
        assertEquals(listOf("朗读", "92"), listOf(text(reading, R.id.tv_myanswer), text(reading, R.id.tv_score)))
        val shortAnswers = row(act, 1, 1)
        // three blanks, one answer: every blank still gets its box; under half right hides the answers
        assertEquals(3, content(shortAnswers).let { it.getSpans(0, it.length, MyTextInputSpan::class.java).size })
        assertEquals(View.GONE, shortAnswers.findViewById<View>(R.id.tv_right_answer).visibility)

        val url = "https://media.platform.example/audio/q1-read.mp3"
        // Registers the audio with Robolectric's player with a 2000 ms duration, so the data
        // source can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), MediaInfo(2000, 0))
        val page = act.supportFragmentManager.findFragmentByTag("f1") as TranscriptsFragment
        val voice = row(act, 1, 0).findViewById<ImageView>(R.id.iv_voice)
        voice.tap()
        waitUntil { player(page.audioPlayerAnimHelper)?.isPlaying == true }
        // The adapter's first item records the play state that the icon follows.
        val bean = ((row(act, 1, 0).parent as RecyclerView).adapter as TranscriptsAdapter).data[0]
        assertEquals(AudioPlayerAnimHelper.PlayStatus.PLAYING.ordinal, bean.playStatus)
        assertTrue(voice.drawable is AnimationDrawable)

        voice.tap()
        waitUntil { player(page.audioPlayerAnimHelper)?.isPlaying == false }
        assertEquals(AudioPlayerAnimHelper.PlayStatus.PAUSE.ordinal, bean.playStatus)
        assertFalse(voice.drawable is AnimationDrawable)

        // a player error is reported as an error alone, and the stopped player reads as not playing
        val manager = player(page.audioPlayerAnimHelper)!!
        // `mMediaPlayer` is private, so reflection reaches the shadow needed to raise a player
        // error.
        val shadow = shadowOf(MediaPlayerManager::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }.get(manager) as MediaPlayer)
        shadow.invokeErrorListener(1, 0)
        waitUntil { ShadowToast.getTextOfLatestToast() == "播放失败" }
        // From here on, the shadow throws on calls made in an invalid state, so `isPlaying` must
        // handle the released player.
        shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE   // a released player throws, as on a device
        assertFalse(manager.isPlaying)

        // Pausing the activity drops the helper's player and resets the item to `NORMAL`.
        controller.pause()
        waitUntil { player(page.audioPlayerAnimHelper) == null }
        assertEquals(AudioPlayerAnimHelper.PlayStatus.NORMAL.ordinal, bean.playStatus)
        assertTrue(voice.drawable is AnimationDrawable)
    }

    /**
     * Pre-order list of the view and all its descendants.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /** The helper's current player, read as the player's own state. */
    private fun player(helper: AudioPlayerAnimHelper): MediaPlayerManager? =
        AudioPlayerAnimHelper::class.java.getDeclaredField("mediaPlayerManager").apply { isAccessible = true }.get(helper) as MediaPlayerManager?
}
