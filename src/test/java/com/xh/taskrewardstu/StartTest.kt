/*
 * Robolectric tests that drive the app's activities through start-up, the storage permission
 * prompt, the back button, the platform simulation and push delivery, on top of helpers inherited
 * from AppTest (login, texts, waitUntil, push, app). Each test builds its activities with
 * Robolectric.buildActivity and checks their effects through shadows: the intents they start, the
 * dialogs and toasts they show, and whether they are finishing.
 */
package com.xh.taskrewardstu

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.event.NotifyMsgEvent
import com.xh.module.taskrewardstu.event.PrizeExchangeChangeRefreshEvent
import com.xh.module.taskrewardstu.event.PrizeRefreshEvent
import com.xh.module.taskrewardstu.event.RefreshTaskListEvent
import com.xh.module.taskrewardstu.event.StarNumEvent
import com.xh.module.taskrewardstu.helper.PermissionHelper
import com.xh.module.taskrewardstu.modules.main.TaskRewardFragment
import com.xh.response.libcommon.flowbus.FlowBus
import com.xh.taskrewardstu.main.ui.MainActivity
import com.xh.taskrewardstu.main.ui.PlatformMainAct
import com.xh.taskrewardstu.main.ui.WelcomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** From the launcher to the home screen, back, the platform simulation, push. */
class StartTest : AppTest() {

    @Test
    fun withoutPlatformUserTheWelcomeScreenOffersOnlyExit() {
        // With no platform user, the welcome screen must show the version and a blocking dialog
        // instead of moving on.
        login(null)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertTrue(texts(welcome).any { it.startsWith("版本号:") })
        // single() fails on zero or on several AppCompat dialogs, so exactly one must be shown.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().single()
        assertEquals("请从智通平台登陆", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Nothing may be started before the user answers the dialog.
        assertEquals(null, shadowOf(welcome).nextStartedActivity)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Polled rather than asserted at once, since the finish need not happen within the click
        // itself.
        waitUntil { welcome.isFinishing }
    }

    @Test
    fun loggedInStudentGoesOnOnceToTheHomeScreen() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // nextStartedActivity consumes the intent, so the second call returning null proves
        // MainActivity was started only once.
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(null, shadowOf(welcome).nextStartedActivity)
        assertTrue(welcome.isFinishing)
        // Building MainActivity from the captured intent gives it whatever extras the welcome
        // screen passed on.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainFragment) is TaskRewardFragment)
    }

    @Test
    fun aStorageDenialAsksAgainAndTheGrantOnTheRetryReachesTheCaller() {
        val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val act = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Denied with a rationale to show: in the XXPermissions stub, deliver then reports never =
        // false, so this is a plain denial that may be asked again, not a "don't ask again".
        shadowOf(app).denyPermissions(*storage)
        storage.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        var granted = false
        PermissionHelper.checkFilePermission(act, object : PermissionHelper.IPermissionCallBack {
            override fun onGranted() { granted = true }
        })
        // Replays the last request as if every requested permission got the same answer;
        // onRequestPermissionsResult hands it to the activity result registry where the stub
        // registered its launcher, and idling the main looper runs what that posts.
        val answer = { result: Int ->
            val asked = shadowOf(act).lastRequestedPermission
            act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // The first answer is a denial: a retry dialog must appear and the caller must not be told
        // of a grant.
        answer(PackageManager.PERMISSION_DENIED)
        val retry = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(false, granted)
        // The retry's positive button sends a new request, which the next answer replies to.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Granted before answering, so later checkSelfPermission calls agree with the answer.
        shadowOf(app).grantPermissions(*storage)
        answer(PackageManager.PERMISSION_GRANTED)
        assertTrue(granted)
    }

    @Test
    fun backAsksOnceThenASecondPressWithinASecondExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the first-run guide, which keeps the first back, comes with the first list
        waitUntil { main.findViewById<TextView>(R.id.tvSkip) != null }
        // The guide keeps this first press: no toast and no finish.
        main.onBackPressed()
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertTrue(!main.isFinishing)
        // Closing the guide lets the next press reach the exit prompt.
        main.findViewById<TextView>(R.id.tvSkip).performClick()
        main.onBackPressed()
        assertEquals("再点一次返回按钮，退出应用", ShadowToast.getTextOfLatestToast())
        assertTrue(!main.isFinishing)
        // Pressed again at once, well inside the one-second window, so the activity finishes.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun longPressOnTheTitleInTheTestEnvironmentOpensThePlatformSimulation() {
        // The title long-press only opens the simulation in the test environment that login
        // selects here.
        login(STUDENT, environment = 2)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.tv_main_title).performLongClick()
        // After the long-press, a new welcome screen starts the platform screen first and
        // MainActivity next, in that order.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val platform = shadowOf(welcome).nextStartedActivity
        assertEquals(PlatformMainAct::class.java.name, platform.component!!.className)
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)

        val act = Robolectric.buildActivity(PlatformMainAct::class.java, platform).setup().get()
        val pager = act.findViewById<ViewPager2>(R.id.viewPager)
        // On page 0, back shows a dialog whose positive button moves the pager to page 1; on page
        // 1 the negative button of the next dialog finishes the activity.
        pager.currentItem = 0
        act.onBackPressed()
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { pager.currentItem == 1 }
        act.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { act.isFinishing }
    }

    class Received {
        val events = mutableListOf<Any>()
        @Subscribe fun on(e: NotifyMsgEvent) { events += e }
        @Subscribe fun on(e: StarNumEvent) { events += e }
    }

    @Test
    fun eachPushTypeReachesItsEvent() {
        val received = Received()
        EventBus.getDefault().register(received)
        val scope = CoroutineScope(Dispatchers.Main)
        listOf(PrizeRefreshEvent::class, PrizeExchangeChangeRefreshEvent::class, RefreshTaskListEvent::class).forEach { type ->
            FlowBus.get().observeEvent(type.java.name).onEach { received.events += it!! }.launchIn(scope)
        }
        // Idling starts the collectors on the main looper before the first push is sent.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Five push types; per the assertions below, the star payload yields StarNumEvent with 7
        // and the refresh times yield RefreshTaskListEvent with end time 2.
        val pushes = listOf("1" to "", "2" to "{\"star\":7}", "3" to "", "4" to "", "5" to "{\"refreshStartTime\":1,\"refreshEndTime\":2}")
        pushes.forEach { (type, msg) ->
            push(type, msg)
        }
        // Five events for five pushes; the set check below then needs each push to yield a
        // different event class.
        waitUntil { received.events.size == 5 }
        // Collectors and subscriber are removed before asserting, so they do not outlive the test.
        scope.cancel()
        EventBus.getDefault().unregister(received)
        val kinds = received.events.map { it::class }
        assertEquals(setOf(NotifyMsgEvent::class, StarNumEvent::class, PrizeRefreshEvent::class,
            PrizeExchangeChangeRefreshEvent::class, RefreshTaskListEvent::class), kinds.toSet())
        assertEquals(7, received.events.filterIsInstance<StarNumEvent>().single().star)
        assertEquals(2L, received.events.filterIsInstance<RefreshTaskListEvent>().single().refreshEndTime)
    }
}
