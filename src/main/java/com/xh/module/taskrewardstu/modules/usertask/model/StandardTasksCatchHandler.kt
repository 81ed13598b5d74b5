package com.xh.module.taskrewardstu.modules.usertask.model

import com.yzy.http.exception.XhNetException

// Attaches a user-facing tip to the failure and rethrows it.
internal fun handleStandardTasksError(e: XhNetException): Nothing {
    // The tip is set on the same exception that is rethrown, so downstream catchers see it.
    e.failBean.tip = "获取分类下的部分任务失败"
    throw e
}
