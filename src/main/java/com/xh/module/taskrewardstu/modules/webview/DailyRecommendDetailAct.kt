/*
 * Shows a web page full screen with no title bar or progress, adds a studentId cookie to it, and
 * lets page script close the screen or open links through a LauncherJs bridge. Back handling is
 * passed to the page's own $$back function.
 */
package com.xh.module.taskrewardstu.modules.webview

import com.alibaba.android.arouter.facade.annotation.Route
import com.xh.module.taskrewardstu.const_.RoutePathConst
import android.annotation.SuppressLint
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.xh.module.taskrewardstu.modules.RouterManager
import com.xh.response.libcommon.extension.toast

@Route(path = RoutePathConst.PATH_DAILY_RECOMMEND_DETAIL)
class DailyRecommendDetailAct :
    BaseWebViewActivity<TreasureViewModel>() {

    override fun initView() {
        // The flag is set before calling super.initView() so the base setup already sees it.
        needTitleBarAndProgress = false
        super.initView()
    }

    /**
     * 此接口用于初始化 CookieManager
     * @param url String
     */
    override fun initCookie(cookieManager: CookieManager, url: String) {
        super.initCookie(cookieManager, url)
        // Adds studentId after the base cookies, scoped to the same url.
        cookieManager.setCookie(url, "studentId=$userId")
    }

    @SuppressLint("JavascriptInterface")
    override fun initJavascriptInterface(webView: WebView) {
        webView.addJavascriptInterface(LauncherJsInterface(), "LauncherJs")
    }

    override fun onJsCallBack(webView: WebView) {
        webView.loadUrl("javascript:window.\$\$back()")
    }

    private inner class LauncherJsInterface {

        @JavascriptInterface
        fun doFinish() {
            finish()
        }

        @JavascriptInterface
        fun openUrl(path: String?) {
            // A null or empty path only shows a toast and opens nothing.
            if (path.isNullOrEmpty()) {
                "地址为空，无法打开".toast()
                return
            }
            RouterManager.openDailyRecommendLinkDetail(path)
        }
    }

    override fun openH5Immersive(): Boolean {
        return true
    }
}
