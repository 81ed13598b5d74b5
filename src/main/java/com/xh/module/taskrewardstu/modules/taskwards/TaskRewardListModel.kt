/*
 * Sends the daily-task requests to the server, one method per operation, each returning a Kotlin
 * Flow. Every method gets the user id through checkUserId, puts it in the URL path, builds the
 * request with getRequest and describes the expected reply with a Gson TypeToken. Each flow is
 * cold: the suspend send runs only when the flow is collected, and every new collection sends the
 * request again. Errors raised in the flow pass through catchXhNetTip with a message for that
 * operation.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.http.request.CancelImportantRequest
import com.xh.module.taskrewardstu.http.request.DailyTaskCopyRequest
import com.xh.module.taskrewardstu.http.request.DailyTaskCreateRequest
import com.xh.module.taskrewardstu.http.request.DailyTaskDeleteRequest
import com.xh.module.taskrewardstu.http.request.DailyTaskImportantRequest
import com.xh.module.taskrewardstu.http.request.DailyTaskSelfCommentRequest
import com.xh.module.taskrewardstu.http.response.DailyTaskResponse
import com.xh.module.taskrewardstu.utils.UuidUtil
import com.xh.response.libcommon.extension.catchXhNetTip
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * @description : 每日任务数据请求
 */
class TaskRewardListModel : BaseRequestModel() {

    /**
     * 获取指定天的打卡列表
     */
    fun getRewardList(startDateTime: Long): Flow<DailyTaskResponse> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.GET, "/api/v2/daily/task/users/${userId}/list")
            .addParams("studentId", userId)
            .addParams("dayTime", startDateTime)
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can parse
        // the body into DailyTaskResponse.
        val type = object : TypeToken<DailyTaskResponse>() {}.type
        // emit is called once, so the flow yields a single response and then completes.
        flow<DailyTaskResponse> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("获取每日任务列表失败")
    }

    /**
     * 创建每日任务
     */
    fun createReward(request: DailyTaskCreateRequest): Flow<String> = checkUserId { userId ->
        request.studentId = userId
        // studentId is written into the caller's own request object before it is serialized, so
        // the caller sees the change too.
        val apiRequest = getRequest(HttpRequestMethod.POST, "/api/v2/daily/task/users/${userId}/create")
            .setParams(request)
        val type = object : TypeToken<String>() {}.type
        // The reply body is read as a plain String.
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("创建每日任务失败")
    }

    /**
     * 删除每日任务
     */
    fun deleteReward(request: DailyTaskDeleteRequest): Flow<String> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.POST, "/api/v1/daily/task/users/${userId}/delete")
            .setParams(request)
        // Same String reply type as the other write calls.
        val type = object : TypeToken<String>() {}.type
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("删除每日任务失败")
    }

    /**
     * 设置重要事项
     */
    fun setImportant(important: Boolean, studentTaskId:String, time: Long, type: Int?): Flow<String> = checkUserId { userId ->
        val request = DailyTaskImportantRequest(important, UuidUtil.createLocalId(), time, userId, studentTaskId, type)
        // UuidUtil.createLocalId is called on each invocation, so repeated calls send different
        // ids.
        val apiRequest = getRequest(HttpRequestMethod.POST, "/api/v1/daily/task/users/${userId}/important")
            .setParams(request)
        // It is named responseType because the parameter named type already holds the task type
        // passed into the request.
        val responseType = object : TypeToken<String>() {}.type
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, responseType)) }
            .catchXhNetTip("设置重要事项失败")
    }

    /**
     * 复制清单
     */
    fun copyTasks(dailyTaskCopyRequest: DailyTaskCopyRequest): Flow<String> = checkUserId { userId ->
        val url = String.format("/api/v2/daily/task/users/%d/create/batch", userId)
        // %d accepts only integral values, so userId must be an integer type here, or
        // String.format throws IllegalFormatConversionException.
        val apiRequest = getRequest(HttpRequestMethod.POST, url)
            .setParams(dailyTaskCopyRequest)
        val type = object : TypeToken<String>() {}.type
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("复制清单失败")
    }


    /**
     * 取消重要事项
     */
    fun cancelImportant(studentTaskId: String, time: Long): Flow<String> = checkUserId { userId ->
        val request = CancelImportantRequest(time, studentTaskId)
        // Only time and studentTaskId go in the body; the user is given by the path.
        val apiRequest = getRequest(HttpRequestMethod.POST, "/api/v1/daily/task/users/${userId}/cancel/important")
            .setParams(request)
        val type = object : TypeToken<String>() {}.type
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("设置重要事项失败")
    }

    /**
     * 提交每日任务自评
     */
    fun comment(request:DailyTaskSelfCommentRequest): Flow<String> = checkUserId { userId ->
        val apiRequest = getRequest(HttpRequestMethod.POST, "/api/v1/daily/task/users/${userId}/self/comment")
            .setParams(request)
        val type = object : TypeToken<String>() {}.type
        // Like the other methods, one emission carries the server's String reply, and failures go
        // to catchXhNetTip.
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }
            .catchXhNetTip("切换每日任务完成状态失败")
    }
}
