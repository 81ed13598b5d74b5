package com.xh.module.taskrewardstu.modules.webview

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.xh.module.taskrewardstu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The page finished loading, as the web view reports it to its client. */
internal fun loaded(web: WebView) {
    shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Calls [method] of the page bridge [name] as the page's script would. */
internal fun WebView.js(name: String, method: String, vararg args: String?): Any? {
    val bridge = shadowOf(this).getJavascriptInterface(name)
    return bridge.javaClass.declaredMethods.single { it.name == method }.apply { isAccessible = true }.invoke(bridge, *args)
}

/** An HTTP error of [status] blanks [web] and shows [act]'s hidden title bar; back then closes [act]. */
internal fun assertAnHttpErrorShowsTheTitleBarAndBackCloses(act: Activity, web: WebView, status: Int, reason: String) {
    val bar = act.findViewById<View>(R.id.llTitleBar)
    assertEquals(View.GONE, bar.visibility)
    shadowOf(web).webViewClient.onReceivedHttpError(web, null, WebResourceResponse("text/html", "utf-8", status, reason, null, null))
    assertEquals(View.VISIBLE, bar.visibility)
    assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
    act.onBackPressed()
    assertTrue(act.isFinishing)
}
