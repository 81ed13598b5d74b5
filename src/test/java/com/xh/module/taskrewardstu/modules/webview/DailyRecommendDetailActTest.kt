/*
 * Drives the daily recommendation flow from end to end. The home screen's banner starts
 * DailyRecommendDetailAct with a pageUrl extra. That page loads the URL with a studentId cookie,
 * hands back to the page's script once loaded, and starts DailyRecommendLinkDetailAct through its
 * LauncherJs bridge for any non-empty link. The second test builds the link page directly and
 * checks its title bar, the delayed script that trims the page, and which URLs its client
 * intercepts before and after the first load. Both tests lean on AppTest's backend and waitUntil,
 * and on the shared started, loaded and js helpers.
 */
package com.xh.module.taskrewardstu.modules.webview

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import com.xh.module.taskrewardstu.R
import com.xh.taskrewardstu.AppTest
import com.xh.taskrewardstu.main.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The daily recommendation from the day list's banner, and the links it opens. */
class DailyRecommendDetailActTest : AppTest() {

    @Test
    fun bannerOpensTheRecommendationWhoseLinksOpenTheLinkPage() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The banner's data comes from the backend on its own threads, so the test polls rather
        // than idling the looper once.
        waitUntil { texts(home.findViewById<View>(R.id.fl_calendar_content)).contains("去看看") }
        home.findViewById<View>(R.id.tvLook).performClick()
        // nextStartedActivity removes the intent it returns, so later peeks see only starts made
        // after this one.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(DailyRecommendDetailAct::class.java.name, opened.component!!.className)
        val url = "https://h5.platform.example/task-reward/recommend/index.html"
        assertEquals(url, opened.getStringExtra("pageUrl"))

        // Building from the very intent the banner sent means the page gets the app's own extras,
        // not ones the test made up.
        val act = Robolectric.buildActivity(DailyRecommendDetailAct::class.java, opened).setup().get()
        val web = act.findViewById<WebView>(R.id.web_view)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The cookie string joins its pairs with "; ", so splitting on that separator gives one
        // name=value item per cookie.
        assertTrue(CookieManager.getInstance().getCookie(url).split("; ").contains("studentId=$STUDENT"))
        // Reports the page as started and finished, the state in which back is expected to run the
        // page's script instead of finishing.
        loaded(web)
        act.onBackPressed()
        assertEquals("javascript:window.\$\$back()", shadowOf(web).lastLoadedUrl)
        assertTrue(!act.isFinishing)

        // An empty link only shows the toast, and the next two asserts check that nothing was
        // started.
        web.js("LauncherJs", "openUrl", "")
        assertEquals("地址为空，无法打开", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        val link = "https://m.video.example/video/42"
        web.js("LauncherJs", "openUrl", link)
        // The start is awaited by idling the main looper before the intent is taken.
        shadowOf(Looper.getMainLooper()).idle()
        val linkPage = shadowOf(app).nextStartedActivity
        assertEquals(DailyRecommendLinkDetailAct::class.java.name, linkPage.component!!.className)
        assertEquals(link, linkPage.getStringExtra("pageUrl"))
    }

    @Test
    fun linkPageKeepsItsTitleBarTrimsThePageWhileLoadingAndSwallowsOtherSchemes() {
        val link = "https://m.video.example/bangumi/play/ep1"
        // The explicit intent carries only pageUrl, the extra the detail page passes on for a
        // link.
        val act = Robolectric.buildActivity(DailyRecommendLinkDetailAct::class.java,
            Intent(app, DailyRecommendLinkDetailAct::class.java).putExtra("pageUrl", link)).setup().get()
        val web = act.findViewById<WebView>(R.id.web_view)
        assertEquals(link, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.llTitleBar).visibility)

        // After 150 ms of looper time, a script naming the .b-top-nav selector has run while the
        // page is still loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains(".b-top-nav"))

        val client = shadowOf(web).webViewClient
        // A true result means the client keeps the URL, so a non-http scheme never loads in the
        // web view.
        assertTrue(client.shouldOverrideUrlLoading(web, "bilibili://video/42"))
        // Before the first page finishes, an https link still loads in place. After loaded, the
        // same kind of link is intercepted.
        assertTrue(!client.shouldOverrideUrlLoading(web, "https://m.video.example/bangumi/play/ep2"))
        loaded(web)
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.video.example/bangumi/play/ep3"))
        // the linked site gets no token cookie, nor signatures
        assertEquals("", web.js("xuehai", "addRestfulVerifyData", "get", "/api/v1/tasks", ""))
    }
}
