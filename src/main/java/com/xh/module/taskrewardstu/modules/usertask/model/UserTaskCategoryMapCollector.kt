/*
 * Adapts a collector of task lists so it can receive category responses, forwarding each
 * response's task list downstream.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryResp
import kotlinx.coroutines.flow.FlowCollector

class UserTaskCategoryMapCollector(private val collector: FlowCollector<List<UserTaskBean>>) :
    FlowCollector<UserTaskCategoryResp> {
    override suspend fun emit(value: UserTaskCategoryResp) {
        // A null task list is sent as an empty list, so downstream receives one non-null list per
        // response.
        collector.emit(value.userTaskList ?: emptyList())
    }
}
