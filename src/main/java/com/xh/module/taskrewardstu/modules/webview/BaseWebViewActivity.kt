/*
 * Shows an H5 page in a WebView screen with an optional title bar and progress bar. initView sets
 * up the WebView first, then passes pageUrl through the overridable loadUrl(pageUrl, action) hook
 * to loadPageUrl, which writes cookies and starts the load. The client classes update isLoading,
 * pageOrigin and isLoadWebFailed, and any load failure forces the title bar visible. A JavaScript
 * bridge named "xuehai" lets the page close the screen or get a signed request header, but only
 * while the page's origin matches the origin that received the token cookie. onBackPressed reads
 * those same flags to choose how to go back.
 */
package com.xh.module.taskrewardstu.modules.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.view.ViewGroup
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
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

import java.util.Locale

/**
 * WebView 基类
 *
 */
@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
abstract class BaseWebViewActivity<ViewModel : BaseViewModel> : BaseActivity<ViewModel>() {
    /**
     * Tag标签
     */
    private val TAG = "BaseWebViewActivity"

    /**
     * 标题
     */
    @JvmField
    var pageTitle = ""

    /**
     * 页面URL
     */
    @JvmField
    var pageUrl = ""

    /**
     * 是否需要显示标题栏和加载进度条 默认显示
     */
    @JvmField
    var needTitleBarAndProgress = true

    /**
     * 是否加载中
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var isLoading = true

    /**
     * 是否 Loading H5 页面失败
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var isLoadWebFailed = false

    /**
     * 当前用户的 accessToken
     */
    private val token: String by lazy {
        // Empty when no user is stored, so the cookie becomes "token=" and the Bearer header
        // carries no token; being lazy, the value is read once and then kept for the life of the
        // activity.
        CPVDUserData.getUser(this)?.accessToken ?: ""
    }

    /**
     * 当前用户 ID
     */
    val userId: String by lazy {
        LibUserManager.get().userId?.toString() ?: ""
    }

    /**
     * 孩子（学生）用户 ID
     */
    val studentID: String by lazy {
        LibUserManager.get().childUserId?.toString() ?: ""
    }

    /**
     * 拿到 token cookie 的页面源，只有它的页面能取请求签名
     */
    @Volatile
    private var tokenOrigin: String? = null

    /**
     * 当前页面的源，页面开始加载时记下（JS 接口跑在别的线程，不能读 WebView）
     */
    @Volatile
    private var pageOrigin: String? = null

    override fun getLayoutResId(): Int = R.layout.taskrewardstu_act_web_view

    /**
     * Runs again on every setContentView call; with an immersive H5 page the status bar is made
     * transparent and the navigation bar takes the statusBarColor() value.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        if (openH5Immersive()) {
            ImmersionBar.with(this)
                .statusBarDarkFont(isDark())
                .transparentStatusBar()
                .navigationBarColorInt(statusBarColor())
                .init()
        }
    }

    /**
     * Returns 0 below KitKat; it is only used for the statusBarHeight cookie.
     */
    private fun getStatusBarFitHeight(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            ImmersionBar.getStatusBarHeight(this)
        else
            0
    }

    /**
     * titleBarMarginTop moves llTitleBar down by the status bar height, so the title bar does not
     * sit under the transparent status bar.
     */
    override fun initStatusBar() {
        if (openH5Immersive()) {
            ImmersionBar.with(this)
                .statusBarDarkFont(isDark())
                .transparentStatusBar()
                .titleBarMarginTop(R.id.llTitleBar)
                .init()
        } else {
            super.initStatusBar()
        }
    }

    /**
     * 开启H5沉浸式
     * @return Boolean
     */
    open fun openH5Immersive(): Boolean = false

    /**
     * The WebView is set up before loading, so the clients and the JS bridge are attached before
     * the first request; the empty title stays until onPageFinishedBindTitle sets one.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.ivLeftImage)?.shakeClickNoMsg {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_close)?.shakeClickNoMsg {
            finish()
        }

        // 初始化WebView
        initWebView()
        showTitleBar()
        loadUrl(pageUrl) {
            loadPageUrl(it)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    internal open fun loadUrl(pageUrl: String, action: (String) -> Unit) {
        action(pageUrl)
    }

    /**
     * 加载H5 url
     * @param url H5 Url
     */
    private fun loadPageUrl(url: String) {
        // pageUrl is overwritten with whatever URL the hook passed in; an empty URL shows a toast
        // and closes the screen without loading anything.
        pageUrl = url
        if (url.isEmpty()) {
            "无效参数".toast()
            finish()
            return
        }
        // Cookies are written before the load starts so that the first request already carries the
        // token.
        initCookie(url)
        loadUrl(url)
    }

    open fun loadUrl(url: String) {
        findViewById<WebView>(R.id.web_view)?.also {
            it.loadUrl(url)
        }
    }

    /**
     * 显示标题栏
     * @param titleText 标题名称
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun showTitleBar(titleText: String = "") {
        // When the bars are hidden, the progress bar is hidden as well; showing the bars only
        // re-shows the title bar, because onProgressChanged controls the progress bar's
        // visibility.
        setTitleText(titleText)
        if (!needTitleBarAndProgress) {
            findViewById<LinearLayout>(R.id.llTitleBar)?.gone()
            findViewById<ProgressBar>(R.id.myProgressBar)?.gone()
        } else {
            findViewById<LinearLayout>(R.id.llTitleBar)?.visible()
        }
    }

    /**
     * 设置标题名称
     * @param titleText 标题
     */
    private fun setTitleText(titleText: String) {
        findViewById<TextView>(R.id.tvTitleText)?.text = titleText
    }

    /**
     * 获取 WebView 实例
     * @return
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun getWebView(): WebView? = findViewById(R.id.web_view)

    /**
     * 加载H5页面失败
     * @param web WebView
     */
    open fun loadFailedShowTitleBar(web: WebView?) {
        // isLoadWebFailed makes the back button skip WebView history; about:blank replaces the
        // error page, and the title bar is forced on so the close and back buttons can be reached.
        isLoadWebFailed = true
        if (web != null) {
            web.loadUrl("about:blank")
        }
        if (!needTitleBarAndProgress) {
            needTitleBarAndProgress = true
            showTitleBar("")
        }
    }

    /**
     * 初始化cookie
     */
    open fun initCookie(url: String) {
        try {
            CookieSyncManager.createInstance(this)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Every cookie is cleared first, so after this call only the token cookie and any
            // cookies added by subclasses remain.
            cookieManager.removeSessionCookie()
            cookieManager.removeAllCookie()

            cookieManager.setCookie(url, "token=$token")
            tokenOrigin = url.origin()

            // 子类可在此追加 cookie
            initCookie(cookieManager, url)

            // Persists the cookies so the WebView sees them before loadUrl runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush()
            } else {
                CookieSyncManager.getInstance().sync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Subclasses that override this should call super, or the statusBarHeight cookie needed by
     * immersive pages is lost.
     */
    open fun initCookie(cookieManager: CookieManager, url: String) {
        val statusBarFitHeight = getStatusBarFitHeight()
        // 沉浸式的 H5 需要statusBarHeight
        if (openH5Immersive()) {
            cookieManager.setCookie(url, "statusBarHeight=$statusBarFitHeight")
        }
    }

    /**
     * 初始化WebView各种设置
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        try {
            findViewById<WebView>(R.id.web_view)?.settings?.also {
                it.textZoom = 100
                // Below KitKat, images are off at first; onPageFinished turns them on once the
                // page has loaded.
                it.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

                // 5.0以上不允许https页面加载http资源
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    it.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                }

                // 4.4以上先使用软件渲染
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The setLayerType call further down sets a hardware layer, which replaces
                    // this software setting.
                    findViewById<WebView>(R.id.web_view)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }

                // 不设置缓存
                it.cacheMode = WebSettings.LOAD_NO_CACHE

                // 设置是否开启DOM存储
                it.domStorageEnabled = true

                // 设置是否开启JavaScript
                it.javaScriptEnabled = true

                // 设置编码
                it.defaultTextEncodingName = "UTF-8"

                // 允许JavaScript打开新窗口
                it.javaScriptCanOpenWindowsAutomatically = true
            }

            findViewById<WebView>(R.id.web_view)?.webViewClient = MyWebViewClient()
            findViewById<WebView>(R.id.web_view)?.webChromeClient = MyWebChromeClient()
            findViewById<WebView>(R.id.web_view)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Returning true consumes every long press, so the WebView's default long-press
            // behaviour never runs.
            findViewById<WebView>(R.id.web_view)?.setOnLongClickListener {
                return@setOnLongClickListener true
            }

            // The bridge is exposed to every page this WebView loads, including pages reached by
            // following links; this is why addRestfulVerifyData checks the origin itself.
            findViewById<WebView>(R.id.web_view)?.addJavascriptInterface(WebJsInterface(), "xuehai")

            findViewById<WebView>(R.id.web_view)?.also {
                initJavascriptInterface(it)
            }
        } catch (throwable: Throwable) {
            // 初始化异常忽略
        }
    }

    /**
     * Called after the built-in bridge is added; subclasses register their own interfaces here.
     */
    open fun initJavascriptInterface(webView: WebView) {
        // to override
    }

    /**
     * js回调 含有返回
     * @param webView WebView
     */
    open fun onJsCallBack(webView: WebView) {
        // to override
    }

    /**
     * 绑定标题
     * @param title 标题
     */
    open fun onPageFinishedBindTitle(title: String?) {
        // Uses pageTitle when the document title is null or blank.
        findViewById<TextView>(R.id.tvTitleText)?.text = if (title.isNullOrBlank()) pageTitle else title
    }

    /**
     * 绑定值
     * @param webView WebView
     * @param url 地址
     */
    open fun onPageFinishedVal(webView: WebView, url: String) {
        // to override
    }

    /**
     * 处理链接跳转，Android 8.0 以下在当前 WebView 中加载
     * @param view WebView
     * @param url 地址
     */
    open fun onShouldOverrideUrlLoading(view: WebView, url: String): Boolean = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        view.loadUrl(url)
        true
    } else false

    /**
     * 在webview请求资源时回调
     * @param view WebView
     * @param request WebResourceRequest
     */
    open fun onShouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? = null

    /**
     * WebChromeClient
     *
     */
    private inner class MyWebChromeClient : WebChromeClient() {
        /**
         * The bar is hidden at 100 and otherwise shown and updated; it is re-shown only when it is
         * GONE.
         */
        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            if (newProgress >= 100) {
                findViewById<ProgressBar>(R.id.myProgressBar)?.gone()
            } else {
                if (findViewById<ProgressBar>(R.id.myProgressBar)?.visibility == View.GONE) {
                    findViewById<ProgressBar>(R.id.myProgressBar)?.visible()
                }
                findViewById<ProgressBar>(R.id.myProgressBar)?.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Below Android M, error pages are detected from keywords in the page title, because
            // onReceivedHttpError and the request-based onReceivedError start at API 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title != null && (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开"))) {
                    loadFailedShowTitleBar(view)
                }
            }
        }
    }

    /**
     * 是否重写链接在WebView中加载
     */
    @Suppress("unused")
    inner class MyWebViewClient : WebViewClient() {
        /**
         * pageOrigin is written here on the UI thread and is volatile, so the bridge thread reads
         * the current value.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            isLoading = true
            pageOrigin = url?.origin()
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = onShouldOverrideUrlLoading(view, request.url.toString())

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = onShouldOverrideUrlLoading(view, url)

        /**
         * Loading H5页面完成
         * @param view WebView
         * @param url 地址
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            isLoading = false
            // Turns images back on for devices below KitKat, where they were disabled during
            // loading.
            if (!view.settings.loadsImagesAutomatically) {
                view.settings.loadsImagesAutomatically = true
            }
            onPageFinishedBindTitle(view.title)
            onPageFinishedVal(view, url)
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            LogUtils.e(TAG, "onReceivedError(23), url = ${request.url}, errorCode = ${error.errorCode}, description = ${error.description}")
            // Errors from sub-resources are only logged; only a failure of the main frame counts
            // as a failed load.
            if (request.isForMainFrame) {
                loadFailedShowTitleBar(view)
            }
        }

        @Suppress("OverridingDeprecatedMember")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            LogUtils.e(TAG, "onReceivedError, failingUrl = $failingUrl, errorCode = $errorCode, description = $description")
            description.toast()
            // On M and later the request-based overload handles failures, so here this overload
            // only logs and shows a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return
            }
            loadFailedShowTitleBar(view)
        }

        /**
         * H5网络请求，证书认证
         * 证书错误时取消加载
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // The load is cancelled on any certificate error; it is never allowed to proceed.
            handler.cancel()
        }

        /**
         * 处理404
         * @param view WebView
         * @param request WebResourceRequest
         * @param errorResponse WebResourceResponse
         */
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            // A null response gives 0, which never matches, so it is not treated as a failure.
            val statusCode = errorResponse?.statusCode ?: 0
            // 只有页面本身的错误算加载失败，图片等子资源的不算
            if (request?.isForMainFrame == true && (404 == statusCode || 500 == statusCode)) {
                loadFailedShowTitleBar(view)
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? = onShouldInterceptRequest(view, request)
    }

    private inner class WebJsInterface {
        @JavascriptInterface
        fun finishView() {
            finish()
        }

        @Suppress("unused")
        @JavascriptInterface
        fun addRestfulVerifyData(method: String, url: String, requestBody: String): String {
            // 别的源的页面（如点开的外部链接）拿不到签名
            if (tokenOrigin == null || pageOrigin != tokenOrigin) {
                return ""
            }
            // Builds "Bearer <token>"; when the token is empty the header is just "Bearer ".
            val authValue = String.format(Locale.getDefault(), "Bearer %s", token)
            return RequestSignUtil.addRestfulVerifyData(method, url, XHCoreJniCache.getXhSignatureKey(), requestBody, authValue, null)
        }
    }

    /**
     * Back handling in order: after a failed load, normal back; when the bars are hidden and the
     * page has finished loading, a subclass JS callback; otherwise WebView history, then normal
     * back.
     */
    override fun onBackPressed() {
        val web = findViewById<WebView>(R.id.web_view)
        if (isLoadWebFailed || web == null) {
            super.onBackPressed()
            return
        }
        if (!this.needTitleBarAndProgress && !this.isLoading) {
            onJsCallBack(web)
            return
        }
        if (findViewById<WebView>(R.id.web_view)?.canGoBack() == true) {
            findViewById<WebView>(R.id.web_view)?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the view tree is still attached.
        destroyWebView(findViewById(R.id.web_view))
        super.onDestroy()
    }

    /**
     * 销毁WebView
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun destroyWebView(webView: WebView?) {
        if (webView == null) {
            return
        }
        try {
            // Loads an empty page and clears history, then detaches the view from its parent
            // before destroy(); any exception here is ignored.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            val parent = webView.parent
            if (parent is ViewGroup) {
                parent.removeView(webView)
            }
            webView.destroy()
        } catch (throwable: Throwable) {
            // 销毁异常忽略
        }
    }
}

/**
 * 地址的源：协议、主机和端口
 */
internal fun String.origin(): String = Uri.parse(this).let { "${it.scheme}://${it.authority}" }
