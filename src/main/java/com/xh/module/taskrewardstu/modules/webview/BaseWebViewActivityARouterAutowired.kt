/*
 * Fills BaseWebViewActivity fields from its launch intent for ARouter. inject casts the target,
 * then copies pageTitle, pageUrl and needTitleBarAndProgress from the extras, keeping the current
 * field value whenever an extra is missing.
 */
package com.xh.module.taskrewardstu.modules.webview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter 按 "类名$$ARouter$$Autowired" 查找的参数注入类
 */
class `BaseWebViewActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws for any object that is not a BaseWebViewActivity, including null.
        val substitute = `object` as BaseWebViewActivity<*>
        // If extras are null or a key is absent, the existing value is kept; these values must be
        // in place before initView reads pageUrl.
        substitute.pageTitle = substitute.intent.extras?.getString("pageTitle", substitute.pageTitle) ?: substitute.pageTitle
        substitute.pageUrl = substitute.intent.extras?.getString("pageUrl", substitute.pageUrl) ?: substitute.pageUrl
        substitute.needTitleBarAndProgress = substitute.intent.getBooleanExtra("needTitleBarAndProgress", substitute.needTitleBarAndProgress)
    }
}
