/*
 * Hosts a full-screen web page and links it to native prize events. Prize-refresh and
 * prize-exchange events from FlowBus are debounced, then passed into the page as calls to
 * window.notifyDataRefresh with the event type. Before the page loads, the user id is written as
 * two cookies. The page can close the activity through the LauncherJs bridge.
 */
package com.xh.module.taskrewardstu.modules.webview

import com.alibaba.android.arouter.facade.annotation.Route
import com.xh.module.taskrewardstu.const_.RoutePathConst
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import com.xh.module.taskrewardstu.event.PrizeExchangeChangeRefreshEvent
import com.xh.module.taskrewardstu.event.PrizeRefreshEvent
import com.xh.response.libcommon.flowbus.FlowBus
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

@Route(path = RoutePathConst.PATH_TASK_TREASURE)
class TreasureAct : BaseWebViewActivity<TreasureViewModel>() {

    companion object {
        private const val TAG = "TreasureAct"
    }

    override fun initView() {
        // Assigned before super.initView(); moving it after would leave the base call seeing the
        // earlier value.
        needTitleBarAndProgress = false
        super.initView()
        onEvent()
    }

    private fun onEvent() {
        // Collection runs only while the activity is resumed. Debounce drops any event followed by
        // another within 1000 ms, so a burst of three refreshes yields one page call with the last
        // type.
        lifecycleScope.launchWhenResumed {
            launch {
                FlowBus.get().observeEvent(PrizeRefreshEvent::class.java.name, false)
                    .filterIsInstance<PrizeRefreshEvent>()
                    .debounce(1000)
                    .collect {
                        getWebView()?.apply {
                            loadUrl("javascript:window.notifyDataRefresh('${it.type}')")
                        }
                    }
            }
        }
        // Same pattern for exchange changes; both streams call the one page function and pass it
        // only the type string.
        lifecycleScope.launchWhenResumed {
            launch {
                FlowBus.get().observeEvent(PrizeExchangeChangeRefreshEvent::class.java.name, false)
                    .filterIsInstance<PrizeExchangeChangeRefreshEvent>()
                    .debounce(1000)
                    .collect {
                        getWebView()?.apply {
                            loadUrl("javascript:window.notifyDataRefresh('${it.type}')")
                        }
                    }
            }
        }
    }

    override fun initCookie(cookieManager: CookieManager, url: String) {
        super.initCookie(cookieManager, url)
        cookieManager.apply {
            // The same user id goes under two cookie names, after the base cookies for this URL.
            setCookie(url, "userId=${userId}")
            setCookie(url, "studentID=${userId}")
        }
    }

    override fun initJavascriptInterface(webView: WebView) {
        // Page script closes this screen by calling LauncherJs.doFinish().
        webView.addJavascriptInterface(LetterJsInterface(), "LauncherJs")
    }

    override fun onJsCallBack(webView: WebView) {
        // Hands the back action to the page's own window.back() instead of finishing natively.
        webView.loadUrl("javascript:window.back()")
    }

    override fun openH5Immersive(): Boolean {
        return true
    }

    /**
     * 处理与JS交互的接口
     */
    private inner class LetterJsInterface {
        @JavascriptInterface
        fun doFinish() {
            this@TreasureAct.finish()
        }
    }

}
