package com.xh.module.taskrewardstu.event

/**
 * 刷新任务列表事件
 *
 * @Params 开始时间戳，结束时间戳
 */
data class RefreshTaskListEvent(val refreshStartTime: Long? = null, val refreshEndTime: Long? = null)
