package com.xh.module.taskrewardstu.modules.reciver

/**
 * 推送刷新实体
 * @param refreshStartTime  刷新的起始时间
 * @param refreshEndTime    刷新的结束时间
 * content 对消息的描述
 */
data class PushRefreshBean(
    val refreshStartTime: Long?,
    val refreshEndTime: Long?,
    val content: String?
)
