/*
 * Sends a finished focus session to the server. stopFocus gets the student id through checkUserId,
 * builds a POST to that student's save path with an AbsorbedSaveRequest body, and returns a cold
 * Flow that makes the call only when collected.
 */
package com.xh.module.taskrewardstu.modules.focus

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.http.request.AbsorbedSaveRequest
import com.xh.response.libcommon.extension.catchXhNetTip
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FocusModel : BaseRequestModel() {

    /**
     * 停止专注
     */
    fun stopFocus(
            duration: Long,
            endTime: Long,
            startDateTime: Long,
            startTime: Long,
            userTaskId: String? = null,
            taskName: String = "专注",
            localId: String
    ): Flow<String> = checkUserId { studentId ->
        val request = getRequest(HttpRequestMethod.POST, "/api/v1/absorbed/studentId/$studentId/save")
                .setParams(AbsorbedSaveRequest(duration, endTime, startDateTime, startTime, userTaskId, taskName, 1, localId))
        // The TypeToken tells sendAsSuspend to parse the response body as a String.
        val type: Type = object : TypeToken<String>() {}.type
        // Any failure raised while collecting is passed to catchXhNetTip with the save-failed tip.
        flow<String> {
            emit(ApiRequestHelper.sendAsSuspend(request, type))
        }.catchXhNetTip("专注保存失败")
    }
}
