/*
 * Adapts a collector of task lists to accept category responses, forwarding each response's
 * userTaskList downstream, or an empty list when that field is null.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryResp
import kotlinx.coroutines.flow.FlowCollector

internal class UserAllTaskMapCollector<T : UserTaskCategoryResp>(
    private val unsafeFlow: FlowCollector<List<UserTaskBean>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        unsafeFlow.emit(value.userTaskList ?: emptyList())
    }
}
