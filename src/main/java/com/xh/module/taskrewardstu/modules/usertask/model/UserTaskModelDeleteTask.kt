/*
 * Acts as a function from a student id to a cold flow that deletes the edited task: it builds a
 * DELETE request through the model, emits the String response when collected and applies
 * catchXhNetTip with a fixed delete message.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.response.libcommon.extension.catchXhNetTip
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UserTaskModelDeleteTask(
    private val editTaskBean: UserTaskBean?,
    private val model: UserTaskModel
) : (Long) -> Flow<String> {

    override fun invoke(sId: Long): Flow<String> =
        model.getRequest(
            HttpRequestMethod.DELETE,
            "/api/v1/library/task/users/%d/studentId/%d/taskId/%s/delete".format(sId, sId, editTaskBean?.taskId),
        ).run {
            // The anonymous TypeToken subclass keeps String as the runtime response type.
            val type = object : TypeToken<String>() {}.type
            // this@run is the request built above, and nothing is sent until the flow is
            // collected.
            flow<String> { emit(ApiRequestHelper.sendAsSuspend(this@run, type)) }
                .catchXhNetTip("删除任务失败")
        }

}
