/*
 * Wraps three daily-task endpoints, a duplicate check, a batch delete and a batch edit, as Flows
 * of String. Each method runs inside checkUserId, whose id argument feeds the path or request, and
 * builds its request with getRequest. The flow sends it through ApiRequestHelper.sendAsSuspend
 * when collected, and catchXhNetTip handles failures with a per-method message.
 */
package com.xh.module.taskrewardstu.modules.models

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.http.request.DailyTaskEditRequest
import com.xh.module.taskrewardstu.http.request.RepeatCheckReq
import com.xh.response.libcommon.extension.catchXhNetTip
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod

import java.lang.reflect.Type

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 批量请求接口model
 * 1. 验证日常任务重复接口
 * 2. 删除接口
 * 3. 编辑任务接口
 */
class BatchReqModel : BaseRequestModel() {
    /**
     * 验证日常任务重复接口
     */
    fun repeatCheck(request: RepeatCheckReq): Flow<String> = checkUserId {
        // The caller's studentId is always overwritten by the id from checkUserId.
        request.studentId = it
        // The id appears both in the path and, because studentId is set before setParams, in the
        // request parameters.
        val mRequest = getRequest(HttpRequestMethod.POST, "/api/v1/daily/task/users/$it/repeat/check").setParams(request)
        // The anonymous TypeToken subclass keeps the String type for deserializing the response.
        val type: Type = object : TypeToken<String>() {}.type
        flow { emit(ApiRequestHelper.sendAsSuspend<String>(mRequest, type)) }
                .catchXhNetTip("验证接口调用失败")
    }

    /**
     * 删除
     * @param taskId 任务ID
     * @param dayTime    时间
     * @param deleteType 删除类型
     */
    fun deleteTask(taskId: String, dayTime: Long, deleteType: String): Flow<String> = checkUserId {
        // The task is addressed by taskId in the path, and deleteType and dayTime are sent as
        // separate parameters.
        val mRequest = getRequest(HttpRequestMethod.DELETE, "/api/v1/daily/tasks/$taskId/delete/batch")
                .addParams("deleteType", deleteType)
                .addParams("dayTime", dayTime)
        val type: Type = object : TypeToken<String>() {}.type
        flow { emit(ApiRequestHelper.sendAsSuspend<String>(mRequest, type)) }
                .catchXhNetTip("删除任务失败")
    }

    /**
     * 编辑
     */
    fun editTask(request: DailyTaskEditRequest): Flow<String> = checkUserId {
        request.studentId = it
        // studentTaskId comes from the caller's request, so it must be set before calling
        // editTask.
        val mRequest = getRequest(HttpRequestMethod.PUT, "/api/v1/daily/tasks/${request.studentTaskId}/edit/batch")
                .setParams(request)
        val type: Type = object : TypeToken<String>() {}.type
        flow { emit(ApiRequestHelper.sendAsSuspend<String>(mRequest, type)) }
                .catchXhNetTip("编辑任务失败")
    }
}
