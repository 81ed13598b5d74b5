/*
 * Turns a flow of category responses into a flow of task lists by wrapping each downstream
 * collector in UserTaskCategoryMapCollector.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserTaskCategoryMapFlow(private val upstream: Flow<UserTaskCategoryResp>) :
    Flow<List<UserTaskBean>> {
    override suspend fun collect(collector: FlowCollector<List<UserTaskBean>>) {
        // Nothing runs until collect is called, and each upstream response then yields exactly one
        // list downstream.
        upstream.collect(UserTaskCategoryMapCollector(collector))
    }
}
