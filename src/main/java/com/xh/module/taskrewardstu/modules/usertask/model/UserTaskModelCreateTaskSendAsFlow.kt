/*
 * Suspends on ApiRequestHelper.sendAsSuspend for the given request and emits the parsed category
 * response into the receiving collector.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryResp
import com.yzy.http.ApiRequestHelper
import com.yzy.http.callback.IHttpApiRequest
import java.lang.reflect.Type
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<UserTaskCategoryResp>.sendCreateTaskAsFlow(
    request: IHttpApiRequest,
    type: Type
) {
    // The type argument should describe UserTaskCategoryResp, for example
    // UserTaskModelCreateTaskTypeToken's type.
    emit(ApiRequestHelper.sendAsSuspend(request, type))
}
