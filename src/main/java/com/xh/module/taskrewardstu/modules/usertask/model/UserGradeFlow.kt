/*
 * Turns a request into a cold Flow of GradeBean, sent via ApiRequestHelper when collected.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.xh.module.taskrewardstu.modules.usertask.bean.GradeBean
import com.yzy.http.ApiRequestHelper
import com.yzy.http.callback.IHttpApiRequest
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun IHttpApiRequest.userGradeFlow(
    type: Type = UserGradeRespType().type
): Flow<GradeBean> = flow {
    // The this@ label picks the request receiver rather than the FlowCollector that the flow block
    // provides.
    emit(ApiRequestHelper.sendAsSuspend(this@userGradeFlow, type))
}
