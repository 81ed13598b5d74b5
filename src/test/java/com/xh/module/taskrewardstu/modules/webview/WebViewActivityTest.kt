/*
 * Tests WebViewActivity, which page() opens with the PARAMS_URL, PARAMS_TITLE and
 * PARAMS_NEED_TITLEBAR extras. The first test checks the load, the title bar, the cookies, the
 * mixed-content setting and signing per host. It then checks that back walks the web view's
 * history and closes the activity once there is none. The second test hides the title bar, so the
 * shared helper can show it after a 404.
 */
package com.xh.module.taskrewardstu.modules.webview

import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.taskrewardstu.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The plain web page opened by intent. */
class WebViewActivityTest : AppTest() {
    private val url = "https://h5.platform.example/help/index.html"

    /**
     * The titleBar flag sets llTitleBar's visibility. The error test passes false because the
     * helper first expects the bar to be hidden.
     */
    private fun page(titleBar: Boolean) = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent(app, WebViewActivity::class.java).putExtra("PARAMS_URL", url).putExtra("PARAMS_TITLE", "帮助")
            .putExtra("PARAMS_NEED_TITLEBAR", titleBar)).setup().get()

    @Test
    fun opensTheUrlWithCookiesAndBackWalksTheHistoryThenCloses() {
        val act = page(true)
        val web = act.findViewById<WebView>(R.id.web_view)
        val title = act.findViewById<TextView>(R.id.tvTitleText)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.llTitleBar).visibility)
        // Right after setup, the title view shows this loading text rather than the PARAMS_TITLE
        // value.
        assertEquals("加载中", title.text.toString())
        assertTrue(CookieManager.getInstance().getCookie(url).split("; ").containsAll(listOf("userId=$STUDENT", "studentID=$STUDENT")))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        // the page signs its requests; a page of another site gets no signature
        started(web)
        // While the page's own host is loading, the bridge's headers include X-Signature.
        assertTrue((web.js("xuehai", "addRestfulVerifyData", "get", "/api/v1/help", "") as String).contains("X-Signature"))
        started(web, "https://other.example/")
        assertEquals("", web.js("xuehai", "addRestfulVerifyData", "get", "/api/v1/help", ""))

        // The shadow's canGoBack decides the path: true calls goBack once and keeps the activity,
        // false finishes it.
        shadowOf(web).setCanGoBack(true)
        act.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertTrue(!act.isFinishing)
        shadowOf(web).setCanGoBack(false)
        act.onBackPressed()
        assertTrue(act.isFinishing)
    }

    @Test
    fun aPageNotFoundShowsTheTitleBarAndBackCloses() {
        val act = page(false)
        // The page is opened with page(false), so the helper finds the bar hidden as it expects.
        assertAnHttpErrorShowsTheTitleBarAndBackCloses(act, act.findViewById(R.id.web_view), 404, "Not Found")
    }
}
