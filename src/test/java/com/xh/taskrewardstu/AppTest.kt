package com.xh.taskrewardstu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.xh.backend.BackendServer
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.modules.reciver.PlatformPushReceiverEventImpl
import com.xh.taskrewardstu.app.App
import com.xuehai.provider.core.db.CPVDUserData
import com.xuehai.provider.core.dto.CPVDUser
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the app under Robolectric against the backend stand-in (seeded from its seed.json), with
 * the seeded student (10086) logged in on the platform and storage permission granted.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected lateinit var server: BackendServer
    protected val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startBackend() {
        server = BackendServer().start().seed().pointApp()
        login(STUDENT)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // MMKV's store outlives a test in the JVM: each test starts as a first run
        MMKVHelper.getMMKV()?.clear()
        // ARouter keeps the application of the first test that started it: point it at this one's
        ARouter.getInstance().destroy()
        ARouter.init(app)
    }

    @After
    fun stopBackend() {
        server.stop()
    }

    protected fun login(userId: Long?, environment: Int = 1) {
        CPVDUserData.setUser(app, userId?.let {
            CPVDUser().apply {
                this.userId = it
                loginStatus = 1
                this.environment = environment
                realName = "小明"
                schoolId = 1
            }
        })
    }

    /**
     * Runs the main looper until [done] holds, while the backend answers on its own threads; with
     * [tick], the looper's clock moves on that much a round (animations, delayed posts).
     */
    protected fun waitUntil(tick: Duration? = null, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            if (tick == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(tick)
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The texts of the visible TextViews under [view]. */
    protected fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    protected fun texts(activity: Activity) = texts(activity.window.decorView)

    private val lastTaps = HashMap<View, Long>()

    /** A user's tap; the app drops a second tap on a view within 500 ms of the real clock, so taps on one view come that far apart. */
    protected fun View.tap() {
        lastTaps[this]?.let { last -> waitUntil { System.currentTimeMillis() - last > 500 } }
        lastTaps[this] = System.currentTimeMillis()
        performClick()
    }

    /** Sends the platform's push of [type] with [msg] to the app, as for the logged-in student. */
    protected fun push(type: String, msg: String = "") {
        app.sendBroadcast(Intent(PlatformPushReceiverEventImpl.PUSH_ACTION).setPackage(app.packageName)
            .putExtra("userId", STUDENT.toString()).putExtra("msgType", type).putExtra("pushMsg", msg))
    }

    /** A finger's tap at ([x], [y]) in [view]. */
    protected fun tapAt(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Taps [view]'s text a little inside the start of [span]. */
    protected fun tapOn(view: TextView, span: Any) {
        val s = view.text as Spanned
        val layout = view.layout
        val start = s.getSpanStart(span)
        val line = layout.getLineForOffset(start)
        val x = view.totalPaddingLeft + layout.getPrimaryHorizontal(start) + 5
        val y = view.totalPaddingTop + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f
        tapAt(view, x, y)
    }

    companion object {
        const val STUDENT = 10086L
    }
}
