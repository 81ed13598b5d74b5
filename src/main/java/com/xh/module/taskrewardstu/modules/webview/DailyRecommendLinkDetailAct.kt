/*
 * Opens a linked video page and uses injected script to hide everything around the player. Both
 * loadUrl and each finished page call postHide, which schedules hide 100 ms later. hide picks one
 * of two scripts based on whether the URL path was a bangumi one. Its result callback schedules
 * hide again while isLoading stays true.
 */
package com.xh.module.taskrewardstu.modules.webview

import com.alibaba.android.arouter.facade.annotation.Route
import com.xh.module.taskrewardstu.const_.RoutePathConst
import android.net.Uri
import android.webkit.WebView

@Route(path = RoutePathConst.PATH_DAILY_RECOMMEND_LINK_DETAIL)
class DailyRecommendLinkDetailAct :
    BaseWebViewActivity<TreasureViewModel>() {

    /**
     * Set by loadUrl and never cleared, so it applies to every later page in this screen.
     */
    private var isBangumi = false
    private var hide = Runnable {
        hide()
    }

    override fun initView() {
        needTitleBarAndProgress = true
       super.initView()
    }

    override fun onPageFinishedBindTitle(title: String?) {
        // Always binds an empty title, whatever the page's own title is.
        super.onPageFinishedBindTitle("")
    }

    /**
     * Empty override, so no cookies are set for these pages.
     */
    override fun initCookie(url: String) {
    }

    override fun loadFailedShowTitleBar(view: WebView?) {
        isLoadWebFailed = true
    }

    override fun onPageFinishedVal(view: WebView, url: String) {
        super.onPageFinishedVal(view, url)
        postHide()
    }

    override fun onShouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Non-http schemes, and any link once isLoading is false, return true. Only http links
        // during loading return false.
        if (url.startsWith("http").not()) {
            return true
        }

        if (isLoading) {
            return false
        }

        return true
    }

    override fun loadUrl(url: String) {
        // runCatching keeps a parse failure from stopping the load. For example, the path
        // /Bangumi/play matches because the check ignores case.
        kotlin.runCatching {
            Uri.parse(url).path?.run {
                if (startsWith("/bangumi", ignoreCase = true)) {
                    isBangumi = true
                }
            }

        }
        super.loadUrl(url)
        postHide()
    }

    private fun postHide() {
        // Removing first keeps at most one hide pending.
        getWebView()?.removeCallbacks(hide)
        getWebView()?.postDelayed(hide, 100)
    }

    private fun hide() {
        if (isBangumi) {
            runJs("""
$('[data-v-641dd92e]').each(function() {
  if (this.className != "player-wrapper" && this.className != "") {
    this.style.display = "none"
  }
})
$(".b-top-nav").each(function() {
  this.style.display = "none"
});
// 关闭ep弹幕
var danmakuSwitchDOM = document.querySelector('.bui-switch-input')
if (danmakuSwitchDOM && danmakuSwitchDOM.checked) {
  document.querySelector('.bui-switch-input').click()
}
""".trimIndent())
        } else {
            runJs("""
var node = document.getElementsByClassName("m-video-new sticky")[0]
  for (var i = 0; i < node.childNodes.length; i++) {
    var child = node.childNodes[i]
    if (child.nodeType === 1 && child.childNodes.length > 0) {
      var cn = child.className
      if (cn != "m-video-player") {
        child.style.display = "none"
      }
    }
  }
  // 关闭ep弹幕
  var danmakuSwitchDOM = document.querySelector('.bui-switch-input')
if (danmakuSwitchDOM && danmakuSwitchDOM.checked) {
  document.querySelector('.bui-switch-input').click()
}
""".trimIndent())
        }
    }

    private fun runJs(js: String) {
        getWebView()?.evaluateJavascript(js) {
            // Runs with the script result and reschedules hide, so the script is applied again
            // every 100 ms until loading ends.
            if (isLoading) postHide()
        }
    }
}
