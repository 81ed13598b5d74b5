package com.xh.module.taskrewardstu.modules.webview

import android.os.Looper
import android.webkit.WebView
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
