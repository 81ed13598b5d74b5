/*
 * Presents a flow of category responses as a flow of task lists; nothing runs until collect, which
 * collects the upstream through StandardTasksMapCollector, so each response becomes its task list,
 * or an empty list when null.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StandardTasksMappedFlow(
    private val upstream: Flow<UserTaskCategoryResp>
) : Flow<List<UserTaskBean>> {
    override suspend fun collect(collector: FlowCollector<List<UserTaskBean>>) {
        upstream.collect(StandardTasksMapCollector(collector))
    }
}
