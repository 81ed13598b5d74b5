package com.xh.module.taskrewardstu.modules.notification

/**
 * 消息通知列表-分页Resp
 */
data class NotificationResp(
    val content: MutableList<NotificationDTO>? = null
)
