/*
 * Returns the createTime of the first or last message with state 1 sent by a user other than the
 * current one, or -1.
 */
package com.xh.module.taskrewardstu.modules.message.model

import com.xh.module.taskrewardstu.http.response.MessageDto
import com.xh.response.libcommon.manager.LibUserManager

// 取他人发送且状态为 1 的消息中首条（sorted）或末条的创建时间，没有则返回 -1
fun List<MessageDto>?.getListMaxCreateTime(sorted: Boolean = true): Long {
    return let {
        if (it == null) return@let null

        val ownerList = it.filter { data -> data.userId != LibUserManager.get().getUserId() }
        ownerList.filter { data -> data.state == 1 }
    }?.takeIf { it.isNotEmpty() }
        ?.let {
            // The list is not sorted here, so its given order decides which end is used.
            if (sorted) it.first().createTime else it.last().createTime
        }
        ?: -1L
}
