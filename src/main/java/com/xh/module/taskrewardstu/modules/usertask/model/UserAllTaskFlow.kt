/*
 * Turns a request into a cold Flow of UserTaskCategoryResp, and nothing is sent until the flow is
 * collected.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryResp
import com.yzy.http.ApiRequestHelper
import com.yzy.http.callback.IHttpApiRequest
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun IHttpApiRequest.userAllTaskFlow(
    type: Type = UserAllTaskCategoryRespType().type
): Flow<UserTaskCategoryResp> = flow {
    // Each collection sends the request again and emits one value, and an exception thrown here
    // reaches the collector.
    emit(ApiRequestHelper.sendAsSuspend(this@userAllTaskFlow, type))
}
