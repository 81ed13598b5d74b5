/*
 * Sends a request, suspending until it completes, and emits the result parsed as a String into the
 * receiving collector.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.yzy.http.ApiRequestHelper
import com.yzy.http.callback.IHttpApiRequest
import java.lang.reflect.Type
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String>.sendDeleteRewardAsFlowWithTip(request: IHttpApiRequest, type: Type) {
    // Exceptions from sendAsSuspend propagate to whoever collects the flow.
    emit(ApiRequestHelper.sendAsSuspend(request, type))
}
