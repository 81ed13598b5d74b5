package com.xh.module.taskrewardstu.modules.webview

import com.alibaba.android.arouter.facade.annotation.Route
import com.xh.module.taskrewardstu.const_.RoutePathConst
import android.annotation.SuppressLint
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.module.taskrewardstu.modules.RouterManager
import com.xh.response.libcommon.extension.toast

/**
 * Web page without title bar or progress. Page scripts can close it or open a link through the
 * LauncherJs bridge.
 */
@Route(path = RoutePathConst.PATH_DAILY_RECOMMEND_DETAIL)
class DailyRecommendDetailAct :
    BaseWebViewActivity<TreasureViewModel>() {

    override fun initView() {
        AppMethodBeat.i(42469)
        // Set before super.initView() runs, so the value is already in place during base setup.
        needTitleBarAndProgress = false
        super.initView()
        AppMethodBeat.o(42469)
    }

    /**
     * 此接口用于初始化 CookieManager
     * @param url String
     */
    override fun initCookie(cookieManager: CookieManager, url: String) {
        AppMethodBeat.i(42473)
        super.initCookie(cookieManager, url)
        // Set after the base cookies, so the page also receives this user's studentId.
        cookieManager.setCookie(url, "studentId=$userId")
        AppMethodBeat.o(42473)
    }

    @SuppressLint("JavascriptInterface")
    override fun initJavascriptInterface(webView: WebView) {
        AppMethodBeat.i(42475)
        // Exposes doFinish and openUrl to page scripts as window.LauncherJs.
        webView.addJavascriptInterface(LauncherJsInterface(), "LauncherJs")
        AppMethodBeat.o(42475)
    }

    override fun onJsCallBack(webView: WebView) {
        AppMethodBeat.i(42476)
        // Passes back handling to the page by calling its window.$$back() function.
        webView.loadUrl("javascript:window.\$\$back()")
        AppMethodBeat.o(42476)
    }

    private inner class LauncherJsInterface {

        @JavascriptInterface
        fun doFinish() {
            AppMethodBeat.i(30015)
            finish()
            AppMethodBeat.o(30015)
        }

        @JavascriptInterface
        fun openUrl(path: String?) {
            AppMethodBeat.i(30019)
            // A null or empty path only shows a toast; nothing is opened.
            if (path.isNullOrEmpty()) {
                "地址为空，无法打开".toast()
                // Each return path closes the trace opened above.
                AppMethodBeat.o(30019)
                return
            }
            RouterManager.openDailyRecommendLinkDetail(path)
            AppMethodBeat.o(30019)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    override fun openH5Immersive(): Boolean {
        return true
    }
}
