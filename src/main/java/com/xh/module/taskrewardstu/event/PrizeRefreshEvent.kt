package com.xh.module.taskrewardstu.event

/**
 * 兑换库变更事件
 */
data class PrizeRefreshEvent(val type: String = "prize_change_refresh")
