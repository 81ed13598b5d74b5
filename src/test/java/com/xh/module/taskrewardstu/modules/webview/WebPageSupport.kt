package com.xh.module.taskrewardstu.modules.webview

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.xh.module.taskrewardstu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The page [url] started loading, as the web view reports it to its client. */
internal fun started(web: WebView, url: String = shadowOf(web).lastLoadedUrl) = shadowOf(web).webViewClient.onPageStarted(web, url, null)

/** The page started and finished loading, as the web view reports it to its client. */
internal fun loaded(web: WebView) {
    started(web)
    shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Calls [method] of the page bridge [name] as the page's script would. */
internal fun WebView.js(name: String, method: String, vararg args: String?): Any? {
    val bridge = shadowOf(this).getJavascriptInterface(name)
    return bridge.javaClass.declaredMethods.single { it.name == method }.apply { isAccessible = true }.invoke(bridge, *args)
}

/** The page's own request ([mainFrame]) or one of its images'. */
private fun request(mainFrame: Boolean) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(if (mainFrame) "https://h5.platform.example/" else "https://h5.platform.example/icon.png")
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/** An image's HTTP error leaves the page; the page's own error of [status] blanks [web] and shows [act]'s hidden title bar; back then closes [act]. */
internal fun assertAnHttpErrorShowsTheTitleBarAndBackCloses(act: Activity, web: WebView, status: Int, reason: String) {
    val bar = act.findViewById<View>(R.id.llTitleBar)
    assertEquals(View.GONE, bar.visibility)
    val page = shadowOf(web).lastLoadedUrl
    shadowOf(web).webViewClient.onReceivedHttpError(web, request(false), WebResourceResponse("text/html", "utf-8", status, reason, null, null))
    assertEquals(View.GONE, bar.visibility)
    assertEquals(page, shadowOf(web).lastLoadedUrl)
    shadowOf(web).webViewClient.onReceivedHttpError(web, request(true), WebResourceResponse("text/html", "utf-8", status, reason, null, null))
    assertEquals(View.VISIBLE, bar.visibility)
    assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
    act.onBackPressed()
    assertTrue(act.isFinishing)
}
