/*
 * Attaches a fixed tip message to a network exception's fail bean and rethrows that same
 * exception.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.yzy.http.exception.XhNetException
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<List<UserTaskBean>>.handleCategoryTaskError(e: XhNetException) {
    e.failBean.tip = "获取分类下的部分任务失败"
    // Rethrown so the flow still fails, and the receiving collector emits nothing.
    throw e
}
