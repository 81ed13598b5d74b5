/*
 * Fetches the detail of a quality task for one student task and quality type, and exposes the
 * parsed response as a `Flow`. `checkUserId` supplies the user id to the lambda, which adds it to
 * the GET request. The request is sent only when the flow is collected. Network failures pass
 * through `catchXhNetTip` with a failure message.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.http.response.QualityDetailResponse
import com.xh.response.libcommon.extension.catchXhNetTip
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class TranscriptsModel : BaseRequestModel() {

    fun getQualityDetailInfo(
        studentTaskId: String,
        qualityType: Int,
    ): Flow<QualityDetailResponse> {
        return checkUserId { userId ->
            val request =
                getRequest(HttpRequestMethod.GET, "/api/v1/quality/task/detail/info")
                    .addParams("studentTaskId", studentTaskId)
                    .addParams("qualityType", qualityType)
                    .addParams("userId", userId)
            // The anonymous `TypeToken` subclass captures the full response type so the helper can
            // parse the body into it.
            val type = object : TypeToken<QualityDetailResponse>() {}.type
            // This is a cold flow, so each collection sends the request again.
            flow {
                emit(
                    ApiRequestHelper.sendAsSuspend<QualityDetailResponse>(
                        request,
                        type,
                    )
                )
            }.catchXhNetTip("获取成绩单详情失败")
        }

    }

}
