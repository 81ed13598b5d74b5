package com.xh.module.taskrewardstu.modules

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Every route passes its page address under the same "pageUrl" extra, so each destination page
 * must read exactly that key.
 */
object RouterManager {

    fun openTreasure(path:String) {
        ARouter.getInstance()
            .build("/taskRewardStu/app/treasure")
            .withString("pageUrl",path)
            .navigation()
    }

    fun openDailyRecommendDetail(path: String) {
        ARouter.getInstance()
            .build("/taskRewardStu/app/dailyRecommend")
            .withString("pageUrl", path)
            .navigation()
    }

    fun openDailyRecommendLinkDetail(path: String) {
        ARouter.getInstance()
            .build("/taskRewardStu/app/dailyRecommendLink")
            .withString("pageUrl", path)
            .navigation()

    }
}
