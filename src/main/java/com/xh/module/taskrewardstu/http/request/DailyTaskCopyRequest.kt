package com.xh.module.taskrewardstu.http.request

/**
 *desc   :复制重复任务
 *
 */
data class DailyTaskCopyRequest (var repeatSwitch: Int,var requestList: MutableList<DailyTaskCreateRequest>? = null)
