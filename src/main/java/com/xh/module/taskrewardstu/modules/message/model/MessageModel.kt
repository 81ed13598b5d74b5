/*
 * Builds cold flows for the family message requests: a day's message list and red-dot count,
 * creating a message and deleting one. Each is addressed by the user id from checkUserId, sends
 * its request only when collected, and reports failures through catchXhNetTip with its own
 * message. The requests for a day send that day's start-of-day millis and emit the reply paired
 * with the day.
 */
package com.xh.module.taskrewardstu.modules.message.model

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.http.response.MessageDto
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.utils.UuidUtil
import com.xh.response.libcommon.extension.catchXhNetTip
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.joda.time.LocalDate

/**
 * @description : 家庭留言数据请求
 */
class MessageModel : BaseRequestModel() {

    /**
     * 获取指定天的留言列表
     */
    fun getMsgList(date: LocalDate): Flow<Pair<LocalDate, MessageListResp>> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.GET, "/api/v1/messages/users/${userId}/list")
            .addParams("startDateTime", date.toDateTimeAtStartOfDay().millis)
        // TypeToken gives the parser the target type for the reply.
        val type = object : TypeToken<MessageListResp>() {}.type
        // Pairing the reply with the requested date lets a collector that asked for several days
        // tell which day each reply answers.
        flow<Pair<LocalDate, MessageListResp>> { emit(date to ApiRequestHelper.sendAsSuspend<MessageListResp>(apiRequest, type)) }
            .catchXhNetTip("获取留言列表失败")
    }

    /**
     * 获取指定天的留言红点: 他人比上次查看的留言更新的条数
     */
    fun getRedDot(date: LocalDate): Flow<Pair<LocalDate, RedDotResp>> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.GET, "/api/v1/messages/users/${userId}/red/dot")
            .addParams("startDateTime", date.toDateTimeAtStartOfDay().millis)
            .addParams("time", MMKVHelper.getLong("MESSAGE_RED_DOT_UPDATE_TIME_$date", 0L))
        // The time param is read from MMKV under a key for that day; a day with nothing stored
        // sends 0.
        val type = object : TypeToken<RedDotResp>() {}.type
        flow<Pair<LocalDate, RedDotResp>> { emit(date to ApiRequestHelper.sendAsSuspend<RedDotResp>(apiRequest, type)) }
            .catchXhNetTip("获取留言红点失败")
    }

    /**
     * 发送留言
     */
    fun createMsg(content: String): Flow<MessageDto> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.POST, "/api/v1/messages/users/${userId}/create")
            .setParams(CreateMessageReq(UuidUtil.createLocalId(), userId, userId, content))
        // A fresh local id is made on every call, and userId fills both user fields of the
        // request.
        val type = object : TypeToken<MessageDto>() {}.type
        flow<MessageDto> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("发送留言失败")
    }

    /**
     * 删除留言
     */
    fun deleteMsg(messageId: String): Flow<String> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.DELETE, "/api/v1/messages/users/${userId}/${messageId}/delete")
        // The reply of a delete is parsed as a plain String.
        val type = object : TypeToken<String>() {}.type
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("删除留言失败")
    }
}
