/*
 * Serializable message record that also serves as a multi-item adapter entry; only content is
 * required, and state defaults to 1.
 */
package com.xh.module.taskrewardstu.http.response

import java.io.Serializable

data class MessageDto(
    var messageId: String? = null,
    var studentId: Long? = null,
    var studentName: String? = null,
    var userId: Long? = null,
    var userName: String? = null,
    var startDateTime: Long? = null,
    var content: String,
    var state: Int = 1,
    var createTime: Long = 0,
    var updateTime: Long = 0
) : QuickMultipleEntity(), Serializable {
    /**
     * Fixed at 0, so every message uses one view type.
     */
    override val itemType: Int get() = 0
}
