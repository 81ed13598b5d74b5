/*
 * Builds cold flows for the home page's star balance and unread count, each addressed by the user
 * id that checkUserId passes in. Each flow parses the reply into its stated type and routes
 * failures through catchXhNetTip with its own message.
 */
package com.xh.module.taskrewardstu.modules.main

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.http.response.UserStarResponse
import com.xh.module.taskrewardstu.modules.usertask.contance.ApiPathConstance
import com.xh.response.libcommon.extension.catchXhNetTip
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * @description : 首页数据请求
 */
class TaskRewardModel : BaseRequestModel() {

    /**
     * 获取学生可用星星数
     */
    fun getUserStar(): Flow<UserStarResponse> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.GET, String.format(ApiPathConstance.API_USER_STAR, userId))
        // TypeToken gives the parser the target type for the reply.
        val type = object : TypeToken<UserStarResponse>() {}.type
        // Nothing is sent until the flow is collected, and each collection sends the request
        // again.
        flow<UserStarResponse> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("获取星星数量失败")
    }

    /**
     * 获取未读通知数
     */
    fun getUnReadCount(): Flow<Int> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.GET, "/api/v1/notifications/users/${userId}/unread/count")
        // The reply is parsed as a bare Int count.
        val type = object : TypeToken<Int>() {}.type
        flow<Int> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("获取未读通知数失败")
    }
}
