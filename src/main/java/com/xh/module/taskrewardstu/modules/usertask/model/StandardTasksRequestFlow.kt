/*
 * Performs one suspending request through ApiRequestHelper with the given result type and emits
 * the returned UserTaskCategoryResp; if the call throws, nothing is emitted and the exception
 * propagates.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryResp
import com.yzy.http.ApiRequestHelper
import com.yzy.http.callback.IHttpApiRequest
import java.lang.reflect.Type
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<UserTaskCategoryResp>.emitStandardTasksRequest(
    request: IHttpApiRequest,
    type: Type
) {
    emit(ApiRequestHelper.sendAsSuspend(request, type))
}
