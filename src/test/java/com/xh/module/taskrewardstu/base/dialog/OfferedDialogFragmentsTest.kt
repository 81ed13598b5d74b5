/*
 * Shows BaseCustomAlertDialog and LoaderDialogFragment on a Robolectric FragmentActivity. It
 * checks the views they fill in, what confirm, cancel and back do, and that one alert instance can
 * be shown again. Every show and dismiss is followed by a wait, because the fragment transaction
 * behind it is committed later.
 */
package com.xh.module.taskrewardstu.base.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.module.taskrewardstu.R
import com.xh.taskrewardstu.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The alert base and the loader, offered to callers though nothing opens them yet. */
class OfferedDialogFragmentsTest : AppTest() {

    /** A caller's alert: its own content, its answer kept. */
    class Ask : BaseCustomAlertDialog() {
        var answer: String? = null
        /**
         * Borrows the loader's layout as content, so the content area is expected to hold
         * loaderMsg.
         */
        override fun getContentViewId() = R.layout.taskrewardstu_view_layout_loader
        override fun onConfirm(dialog: BaseCustomAlertDialog) {
            answer = "confirm"
            // The answer is recorded before the base confirm handling runs.
            super.onConfirm(dialog)
        }
    }

    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun alertShowsItsTextsAndContentAndAnswersConfirmOrCancel() {
        val activity = host()
        // A null cancel text hides the cancel button.
        val ask = Ask().apply { titleText = "删除任务"; cancelText = null }
        ask.show(activity.supportFragmentManager)
        waitUntil { ask.isShowing() }
        val view = ask.requireView()
        assertEquals("删除任务", view.findViewById<TextView>(R.id.title_tv).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.cancel_tv).visibility)
        // The content layout is inflated inside content_fl.
        assertTrue(view.findViewById<View>(R.id.content_fl).findViewById<View>(R.id.loaderMsg) != null)
        view.findViewById<View>(R.id.confirm_tv).performClick()
        // Confirm closes the alert.
        waitUntil { !ask.isAdded }
        assertEquals("confirm", ask.answer)
        // shown again, the same alert fills its new view
        ask.titleText = "再删一次"
        ask.show(activity.supportFragmentManager)
        waitUntil { ask.isShowing() }
        assertEquals("再删一次", ask.requireView().findViewById<TextView>(R.id.title_tv).text.toString())
        ask.dismiss()
        waitUntil { !ask.isAdded }

        var cancelled = false
        // An empty title hides the title view.
        val other = Ask().apply { titleText = ""; setOnCancel { cancelled = true } }
        other.show(activity.supportFragmentManager)
        waitUntil { other.isShowing() }
        assertEquals(View.GONE, other.requireView().findViewById<View>(R.id.title_tv).visibility)
        other.requireView().findViewById<View>(R.id.cancel_tv).performClick()
        waitUntil { !other.isAdded }
        assertTrue(cancelled)
        // Cancel leaves the confirm answer unset.
        assertEquals(null, other.answer)
    }

    @Test
    fun loaderShowsItsMessageOnlyWhenGivenAndBackDoesNotCloseIt() {
        val activity = host()
        val loader = LoaderDialogFragment.newInstance("正在保存")
        loader.show(activity.supportFragmentManager, "loader")
        waitUntil { loader.dialog?.isShowing == true }
        val msg = loader.requireView().findViewById<TextView>(R.id.loaderMsg)
        assertEquals("正在保存", msg.text.toString())
        assertTrue(msg.isShown)
        // Back leaves the loader open.
        loader.dialog!!.onBackPressed()
        assertTrue(loader.dialog!!.isShowing)
        loader.dismiss()
        waitUntil { !loader.isAdded }

        val plain = LoaderDialogFragment.newInstance()
        plain.show(activity.supportFragmentManager, "plain")
        waitUntil { plain.dialog?.isShowing == true }
        assertEquals(View.GONE, plain.requireView().findViewById<View>(R.id.loaderMsg).visibility)
        // Without a message the text view is gone, and the loader cannot be cancelled.
        assertFalse(plain.isCancelable)
    }
}
