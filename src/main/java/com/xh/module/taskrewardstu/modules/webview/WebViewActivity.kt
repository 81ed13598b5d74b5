/*
 * Shows one web page in a WebView, taking its URL, title and title-bar flag from the launching
 * intent, and closes at once when no URL is given. initView sets up the WebView, writes the token
 * and user cookies for the URL, then loads it. The client callbacks then drive the title, the
 * progress bar and failure handling. Each main-page failure goes through loadFailedShowTitleBar,
 * whose isLoadWebFailed flag later makes back close the activity. Page scripts reach the activity
 * through two JavaScript interfaces, and a request signature is returned only while the current
 * page origin matches the origin recorded when the token cookie was set.
 */
package com.xh.module.taskrewardstu.modules.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.toast
import com.xh.response.libcommon.extension.visible
import com.xh.response.libcommon.manager.LibUserManager
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.http.strategy.okhttp.interceptors.RequestSignUtil
import com.xh.xhcore.jni.XHCoreJniCache
import com.xuehai.provider.core.db.CPVDUserData
import kotlinx.android.synthetic.main.taskrewardstu_act_web_view.*

import java.net.HttpURLConnection
import java.util.Locale

class WebViewActivity : BaseActivity<BaseViewModel>() {

    /**
     * Set only by loadFailedShowTitleBar and never reset, so after one failed main-page load back
     * always closes the activity.
     */
    private var isLoadWebFailed = false
    @JvmField
    var pageUrl: String? = ""
    /**
     * Fallback title shown in onPageFinished when the page's own title is null or blank.
     */
    @JvmField
    var pageTitle: String? = ""
    //标识是否需要展示标题栏
    @JvmField
    var needTitleBarAndProgress = true

    override fun getLayoutResId(): Int {
        return R.layout.taskrewardstu_act_web_view
    }

    /**
     * May first be read on the UI thread in initCookie or on the JavaScript bridge thread in
     * addRestfulVerifyData; Kotlin's default synchronized lazy gives both the same value. Empty
     * when no user is found.
     */
    private val token: String by lazy {
        CPVDUserData.getUser(this)?.accessToken ?: ""
    }

    /**
     * The same value goes into both the userId and studentID cookies; empty when no user id is
     * known.
     */
    private val userId: String  by lazy {
        LibUserManager.get().getUserId()?.toString() ?: ""
    }

    //拿到 token cookie 的页面源，只有它的页面能取请求签名
    @Volatile
    private var tokenOrigin: String? = null

    //当前页面的源，页面开始加载时记下
    @Volatile
    private var pageOrigin: String? = null


    override fun initView() {
        pageUrl = intent.getStringExtra("PARAMS_URL")
        pageTitle = intent.getStringExtra("PARAMS_TITLE")
        // The intent default is false, so unless the caller asks for it the bars start hidden,
        // replacing the field's initial true.
        needTitleBarAndProgress = intent.getBooleanExtra("PARAMS_NEED_TITLEBAR", false)
        if (pageUrl.isNullOrEmpty()) {
            "无效参数".toast()
            finish()
            return
        }

        ivLeftImage?.shakeClickNoMsg {
            onBackPressed()
        }

        val url = pageUrl
        // Settings, clients and interfaces are installed before loadUrl so the first page already
        // uses them.
        initWebView()
        if (url != null) {
            // Cookies are written before loading so the first request carries them, and
            // tokenOrigin is recorded before onPageStarted sets pageOrigin.
            initCookie(url)
            web_view?.loadUrl(url)
        }
        showTitleBar()
        // Placeholder that onPageFinished replaces with the page or intent title.
        tvTitleText?.text = "加载中"
    }

    /**
     * 展示titlebar
     */
    private fun showTitleBar() {
        if (!needTitleBarAndProgress) {
            llTitleBar?.gone()
            myProgressBar?.gone()
        } else {
            llTitleBar?.visible()
        }
    }

    /**
     * 请求web页面失败后，修改ui
     */
    private fun loadFailedShowTitleBar(view: WebView?) {
        isLoadWebFailed = true
        view?.loadUrl("about:blank")
        // A hidden title bar is forced visible so the failed page still has a title and back
        // button.
        if (!needTitleBarAndProgress) {
            needTitleBarAndProgress = true
            showTitleBar()
        }
    }

    /**
     * 设置cookie
     * */
    private fun initCookie(url: String) {
        try {
            CookieSyncManager.createInstance(this)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // This clears every cookie in the app's WebView cookie store, not just this URL's, so
            // only the three cookies set below remain.
            cookieManager.removeSessionCookie()
            cookieManager.removeAllCookie()
            cookieManager.setCookie(url, "token=$token")
            // Recorded right after the token cookie; if an earlier step throws, tokenOrigin stays
            // null and addRestfulVerifyData never returns a signature.
            tokenOrigin = url.origin()
            cookieManager.setCookie(url, "userId=$userId")
            cookieManager.setCookie(url,"studentID=$userId")
            // flush persists cookies on API 21+; older versions sync through the CookieSyncManager
            // created above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush()
            } else {
                CookieSyncManager.getInstance().sync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initWebView() {
        // An exception here is caught and dropped, so the remaining settings in the block are
        // skipped.
        runCatching {
            val settings = web_view?.settings
            settings?.textZoom = 100

            //设置是否加载图片
            settings?.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

            //不允许https页面加载http资源
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && settings != null) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                web_view?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            // 不使用缓存
            settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            //开启DOM storage API 功能
            settings?.domStorageEnabled = true
            //支持js
            settings?.javaScriptEnabled = true
            settings?.defaultTextEncodingName = "UTF-8"
            settings?.javaScriptCanOpenWindowsAutomatically = true
            web_view?.webViewClient = MyWebViewClient()
            web_view?.webChromeClient = MyWebChromeClient()

            //开启硬件加速
            web_view?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Returning true consumes every long press, so no text-selection or context menu
            // appears.
            web_view?.setOnLongClickListener {
                true
            }

            // Page scripts see these objects as window.xuehai and window.LauncherJs; only methods
            // marked @JavascriptInterface are callable.
            web_view?.addJavascriptInterface(WebJsInterface(), "xuehai")
            web_view?.addJavascriptInterface(LetterJsInterface(), "LauncherJs")
        }
    }

    /**
     * 设置返回键动作
     */
    override fun onBackPressed() {
        if (isLoadWebFailed || web_view == null) {
            super.onBackPressed()
        } else {
            if (!needTitleBarAndProgress) {
                // Without a title bar the page handles back through its own window.back() function
                // instead of the WebView history.
                web_view?.loadUrl("javascript:window.back()")
            } else {
                if (web_view?.canGoBack() == true) {
                    web_view?.goBack()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Updated for every page that starts, so navigating to another site changes the origin
            // addRestfulVerifyData checks.
            pageOrigin = url?.origin()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Below API 26 the link is loaded into this same WebView and the event consumed; from
            // API 26, returning false lets the WebView load it itself, so navigation stays inside
            // in both cases.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                request?.url?.toString()?.let {
                    view?.loadUrl(it)
                }
                return true
            }
            return false
        }

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url)
                return true
            }
            return false
        }


        // 页面加载完后,修改标题
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            val settings = view.settings
            // 设置是否加载图片
            if (!settings.loadsImagesAutomatically) {
                // Undoes the deferral set in initWebView on older versions.
                settings.loadsImagesAutomatically = true
            }
            CookieManager.getInstance().getCookie(url)
            // 修改标题
            var title = view.title
            // Example: a page with an empty title element shows pageTitle from the intent instead.
            if (title.isNullOrBlank()) {
                title = pageTitle
            }
            tvTitleText?.text = title
        }


        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            LogUtils.e("onReceivedError, url = ${request.url}, errorCode = ${error.errorCode}, description = ${error.description}")
            // Sub-resource failures such as images are only logged; only a failed main document
            // counts as a load failure.
            if (request.isForMainFrame) { // 判断是否为主页面的request请求
                loadFailedShowTitleBar(view)
            }
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            LogUtils.e("onReceivedError, failingUrl = $failingUrl, errorCode = $errorCode, description = $description")
            description.toast()
            // On API 23+ the request-based overload handles failures, so this one stops after the
            // log and toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return
            loadFailedShowTitleBar(view)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Any SSL error cancels the load, so pages with certificate problems do not open.
            handler.cancel()
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            // 只有页面本身的错误算加载失败，图片等子资源的不算
            if (request?.isForMainFrame != true) return
            // A missing response maps to 0 and matches neither case; only 404 and 500 count as
            // failures.
            when (errorResponse?.statusCode ?: 0) {
                HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_INTERNAL_ERROR ->
                    loadFailedShowTitleBar(view)
            }
        }
    }


    private inner class MyWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            // At 100 the bar hides; any lower value shows it again and sets its level.
            if (newProgress >= 100) {
                myProgressBar?.gone()
            } else {
                if (myProgressBar?.visibility == View.GONE)
                    myProgressBar?.visible()
                myProgressBar?.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // From API 23 the error callbacks report failures, so title matching runs only below
            // that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || title == null) return
            // Example: a title of "404 Not Found" contains "404" and is treated as a failed load.
            if (title.contains("404") || title.contains("500") || title.contains("Error")
                || title.contains("找不到网页") || title.contains("网页无法打开")
            ) {
                loadFailedShowTitleBar(view)
            }
        }
    }

    private inner class WebJsInterface {
        @JavascriptInterface
        fun finishView() {
            // Lets the page close the activity; LetterJsInterface.doFinish does the same under the
            // LauncherJs name.
            finish()
        }

        @JavascriptInterface
        fun addRestfulVerifyData(method: String, url: String, requestBody: String): String {
            //别的源的页面（如点开的外部链接）拿不到签名
            if (tokenOrigin == null || pageOrigin != tokenOrigin) return ""
            //生成授权头
            val authorization = String.format(Locale.getDefault(), "Bearer %s", token)
            //获取签名
            return RequestSignUtil.addRestfulVerifyData(
                method, url,
                XHCoreJniCache.getXhSignatureKey(), requestBody, authorization, null
            )
        }


    }

    private inner class LetterJsInterface {
        @JavascriptInterface
        fun doFinish() {
            finish()
        }
    }
}
