/*
 * Builds cold flows for the notification page: fetching one page of the list and marking all
 * notifications as read. Each is addressed by the user id from checkUserId and sends its request
 * only when collected. Failures go through catchXhNetTip with a message.
 */
package com.xh.module.taskrewardstu.modules.notification

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.response.libcommon.extension.catchXhNetTip
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * @description : 消息通知数据请求
 */
class NotificationModel : BaseRequestModel() {

    /**
     * 获取消息通知列表, pageIndex 从 1 开始
     */
    fun getList(pageIndex: Int): Flow<NotificationResp> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.GET, "/api/v1/notifications/users/${userId}/list")
            .addParams("pageIndex", pageIndex)
            .addParams("pageSize", PAGE_SIZE)
        // The reply is parsed as NotificationResp, whose content list may be null.
        val type = object : TypeToken<NotificationResp>() {}.type
        flow<NotificationResp> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("获取消息通知失败")
    }

    /**
     * 消息通知全部已读
     */
    fun read(): Flow<String> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.POST, "/api/v1/notifications/users/${userId}/read")
        // The read call sets no params; its reply is parsed as a String.
        val type = object : TypeToken<String>() {}.type
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("消息通知已读失败")
    }

    companion object {
        /**
         * Sent as pageSize with every list request.
         */
        const val PAGE_SIZE = 20
    }
}
