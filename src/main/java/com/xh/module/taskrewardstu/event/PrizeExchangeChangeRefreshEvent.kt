package com.xh.module.taskrewardstu.event

/**
 * 奖品兑换后，兑换记录、兑换库列表信息都发生改变事件
 */
data class PrizeExchangeChangeRefreshEvent(val type: String = "prize_exchange_change_refresh")
