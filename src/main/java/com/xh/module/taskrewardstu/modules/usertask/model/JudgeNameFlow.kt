/*
 * Wraps a request as a cold Flow that, once collected, sends it through ApiRequestHelper and emits
 * the String result.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.yzy.http.ApiRequestHelper
import com.yzy.http.callback.IHttpApiRequest
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * @描述 判断姓名
 */
internal fun IHttpApiRequest.judgeNameFlow(
    type: Type = JudgeNameStringType().type
): Flow<String> = flow {
    emit(ApiRequestHelper.sendAsSuspend(this@judgeNameFlow, type))
}
