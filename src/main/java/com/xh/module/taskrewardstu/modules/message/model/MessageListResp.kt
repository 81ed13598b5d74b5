package com.xh.module.taskrewardstu.modules.message.model

import com.xh.module.taskrewardstu.http.response.MessageDto

/**
 * 家庭留言
 */
data class MessageListResp(
    var messageDtoList: List<MessageDto>? = null
)
