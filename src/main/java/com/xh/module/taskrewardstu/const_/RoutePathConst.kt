/*
 * Route paths for the task reward pages, each built by appending a page suffix to one shared base.
 */
package com.xh.module.taskrewardstu.const_

/**
 * 任务与奖励-路由地址
 */
object RoutePathConst {

    /**
     * Changing this base moves all three page routes at once.
     */
    const val PATH_TASK_REWARD_BASE = "/taskRewardStu"

    /**
     * 学豆宝藏页面
     */
    const val PATH_TASK_TREASURE = "${PATH_TASK_REWARD_BASE}/app/treasure"

    /**
     * 每日推荐
     */
    const val PATH_DAILY_RECOMMEND_DETAIL = "${PATH_TASK_REWARD_BASE}/app/dailyRecommend"

    /**
     * 每日推荐链接
     */
    const val PATH_DAILY_RECOMMEND_LINK_DETAIL = "${PATH_TASK_REWARD_BASE}/app/dailyRecommendLink"
}
