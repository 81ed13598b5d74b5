package com.xh.module.taskrewardstu.modules.message.model

/**
 * 获取留言红点
 */
data class RedDotResp(
    var count: Int = 0,
    var maxCreateTime: Long? = 0L,
    var time: Long
)
