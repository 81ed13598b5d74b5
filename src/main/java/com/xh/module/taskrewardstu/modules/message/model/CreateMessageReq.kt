/*
 * Request data for creating a message; only content has no default.
 */
package com.xh.module.taskrewardstu.modules.message.model

data class CreateMessageReq(
    var localId: String? = null,
    var studentId: Long = 0,
    var userId: Long = 0,
    var content: String
)
