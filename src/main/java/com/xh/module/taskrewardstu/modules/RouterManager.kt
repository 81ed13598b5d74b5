/*
 * Opens three routed pages through ARouter. Each method builds a fixed route from RoutePathConst,
 * puts the given string under the extra key "pageUrl" and navigates at once.
 */
package com.xh.module.taskrewardstu.modules

import com.alibaba.android.arouter.launcher.ARouter
import com.xh.module.taskrewardstu.const_.RoutePathConst

object RouterManager {

    /**
     * The path argument is the page address passed along; the route itself is always the constant,
     * so callers cannot pick the target page.
     */
    fun openTreasure(path:String) {
        ARouter.getInstance()
            .build(RoutePathConst.PATH_TASK_TREASURE)
            .withString("pageUrl",path)
            .navigation()
    }

    fun openDailyRecommendDetail(path: String) {
        ARouter.getInstance()
            .build(RoutePathConst.PATH_DAILY_RECOMMEND_DETAIL)
            .withString("pageUrl", path)
            .navigation()
    }

    fun openDailyRecommendLinkDetail(path: String) {
        ARouter.getInstance()
            .build(RoutePathConst.PATH_DAILY_RECOMMEND_LINK_DETAIL)
            .withString("pageUrl", path)
            .navigation()

    }
}
