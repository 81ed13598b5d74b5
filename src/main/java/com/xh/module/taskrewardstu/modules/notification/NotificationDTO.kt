package com.xh.module.taskrewardstu.modules.notification

/**
 * 消息通知列表-Resp
 */
data class NotificationDTO(
    val id: String? = null,
    val targetId: String? = null,
    val studentId: Long? = null,
    val type: Int? = null,
    val content: String? = null,
    val remark: String? = null,
    val colorText: String? = null,
    val read: Boolean? = null,
    val createdDate: Long? = null
)
