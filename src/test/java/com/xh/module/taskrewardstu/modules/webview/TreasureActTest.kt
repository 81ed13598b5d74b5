/*
 * Tests the reward shop activity, which shop() builds from an intent carrying shopUrl. withToken
 * rewrites the stored platform user's access token beforehand, so both the cookies and the signed
 * headers pick it up. The tests cover loading with cookies and no title bar, back and doFinish,
 * the delayed refresh on pushes 3 and 4, an HTTP error through the shared helper, and the xuehai
 * bridge. The bridge's signature is recomputed here with SHA-256 and HMAC-SHA256 and compared with
 * the one the bridge returns.
 */
package com.xh.module.taskrewardstu.modules.webview

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.xh.module.taskrewardstu.R
import com.xh.taskrewardstu.AppTest
import com.xh.xhcore.jni.XHCoreJniCache
import com.xuehai.provider.core.db.CPVDUserData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The reward shop page, as the home's star opens it (TaskRewardFragmentTest follows the star to it). */
class TreasureActTest : AppTest() {
    private val shopUrl = "https://h5.platform.example/task-reward/treasure/index.html"

    /**
     * Each test that uses this calls it before shop(), so the token is in place when the page's
     * cookies and headers are built.
     */
    private fun withToken(token: String) =
        CPVDUserData.setUser(app, CPVDUserData.getUser(app)!!.apply { accessToken = token })

    private fun shop() =
        Robolectric.buildActivity(TreasureAct::class.java, Intent(app, TreasureAct::class.java).putExtra("pageUrl", shopUrl)).setup().get()

    private fun TreasureAct.web() = findViewById<WebView>(R.id.web_view)

    @Test
    fun theShopPageLoadsItsUrlWithItsCookiesAndNoTitleBarAndBackGoesToThePage() {
        withToken("tk-1")
        val act = shop()

        val web = act.web()
        assertEquals(shopUrl, shadowOf(web).lastLoadedUrl)
        // Taken as a set because the assertions need only the members, not the order the cookie
        // manager returns.
        val cookies = CookieManager.getInstance().getCookie(shopUrl).split("; ").toSet()
        assertTrue(cookies.toString(), cookies.containsAll(listOf("token=tk-1", "userId=$STUDENT", "studentID=$STUDENT")))
        // Only the prefix is checked, since the value depends on the device's status bar.
        assertTrue(cookies.toString(), cookies.any { it.startsWith("statusBarHeight=") })
        assertEquals(View.GONE, act.findViewById<View>(R.id.llTitleBar).visibility)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)

        loaded(web)
        act.onBackPressed()
        // Once loaded, back runs the page's window.back() and leaves the activity open. Only the
        // bridge's doFinish closes it.
        assertEquals("javascript:window.back()", shadowOf(web).lastLoadedUrl)
        assertTrue(!act.isFinishing)
        web.js("LauncherJs", "doFinish")
        assertTrue(act.isFinishing)
    }

    @Test
    fun pushesOfTypes3And4RefreshThePageAfterASecond() {
        val act = shop()
        val web = act.web()
        // Each push type is paired with the event name that notifyDataRefresh should receive for
        // it.
        listOf("3" to "prize_change_refresh", "4" to "prize_exchange_change_refresh").forEach { (type, event) ->
            val before = shadowOf(web).lastLoadedUrl
            push(type)
            shadowOf(Looper.getMainLooper()).idle()
            // Right after the broadcast is handled nothing new has loaded, which shows that the
            // refresh is delayed.
            assertEquals(before, shadowOf(web).lastLoadedUrl)
            // The debounce waits a second on the clock, not the looper's.
            waitUntil { shadowOf(web).lastLoadedUrl == "javascript:window.notifyDataRefresh('$event')" }
        }
    }

    @Test
    fun aServerErrorShowsTheHiddenTitleBarAndBackCloses() {
        val act = shop()
        // The shared helper checks that an image's error is ignored and that the page's own 500
        // blanks the view and shows the title bar.
        assertAnHttpErrorShowsTheTitleBarAndBackCloses(act, act.web(), 500, "Server Error")
    }

    @Test
    fun xuehaiSignsThePageRequestsWithTheUserTokenAndClosesThePage() {
        withToken("tk-2")
        val act = shop()
        loaded(act.web())
        val body = "{\"prizeId\":3}"
        // The bridge returns the headers as a JSON string, which is parsed here to read each one.
        val headers = JSONObject(act.web().js("xuehai", "addRestfulVerifyData", "post", "/api/v1/prizes/3/exchange", body) as String)
        assertEquals("Bearer tk-2", headers.getString("Authorization"))
        val hex = { b: ByteArray -> b.joinToString("") { "%02x".format(it) } }
        // The canonical string is the upper-case method, path, timestamp, nonce and hex SHA-256 of
        // the body, joined by newlines:
        // "POST\n/api/v1/prizes/3/exchange\n<X-Timestamp>\n<X-Nonce>\n<body hash>".
        val canonical = "POST\n/api/v1/prizes/3/exchange\n${headers.getString("X-Timestamp")}\n${headers.getString("X-Nonce")}\n" +
            hex(MessageDigest.getInstance("SHA-256").digest(body.toByteArray()))
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(XHCoreJniCache.getXhSignatureKey().toByteArray(), "HmacSHA256")) }
        // "%02x" turns each byte into two lower-case hex digits, so a 32-byte MAC becomes 64
        // characters.
        assertEquals(hex(mac.doFinal(canonical.toByteArray())), headers.getString("X-Signature"))
        // a link followed to another site gets no signature
        started(act.web(), "https://other.example/page.html")
        // Once onPageStarted reports another host, the bridge returns an empty string instead of
        // headers.
        assertEquals("", act.web().js("xuehai", "addRestfulVerifyData", "post", "/api/v1/prizes/3/exchange", body))

        act.web().js("xuehai", "finishView")
        assertTrue(act.isFinishing)
    }
}
