package com.xh.taskrewardstu

import android.app.Activity
import com.xh.taskrewardstu.main.ui.WelcomeActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (see the README): the backend stand-in with its seed data, the platform user
 * (`-Dstart.user=none` for none, `-Dstart.env=2` for the test environment), then the app from its
 * launcher, with Robolectric playing the host; prints the screen that is showing.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        login(if (System.getProperty("start.user") == "none") null else STUDENT, System.getProperty("start.env", "1").toInt())
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        var showing: Activity = welcome
        generateSequence { shadowOf(welcome).nextStartedActivity }.toList().reversed().forEach {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(it.component!!.className) as Class<Activity>
            showing = Robolectric.buildActivity(type, it).setup().get()
        }
        val settled = System.currentTimeMillis() + 2_000
        waitUntil { System.currentTimeMillis() >= settled }
        println("Showing: ${showing.javaClass.name}${if (showing.isFinishing) " (finishing)" else ""}")
        texts(showing).filter { it.isNotBlank() }.forEach { println("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog:")
            texts(dialog.window!!.decorView).filter { it.isNotBlank() }.forEach { println("  $it") }
        }
    }
}
