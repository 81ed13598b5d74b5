package com.xh.module.taskrewardstu.modules.usertask.model

/**
 *
 * @param taskName 需要检测的名称
 * @param editTaskId 需要过滤的任务Id,更新使用的
 */
data class JudgeTaskNameRequest(
    val taskName: List<String>,
    val editTaskId: String? = null
)
