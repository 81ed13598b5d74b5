/*
 * Suspends on ApiRequestHelper.sendAsSuspend with the request and result type, then emits that
 * single result into the receiving String collector.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.yzy.http.ApiRequestHelper
import com.yzy.http.callback.IHttpApiRequest
import java.lang.reflect.Type
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.emitEditUserTaskWithTip(
    request: IHttpApiRequest,
    type: Type
) {
    emit(ApiRequestHelper.sendAsSuspend(request, type))
}
