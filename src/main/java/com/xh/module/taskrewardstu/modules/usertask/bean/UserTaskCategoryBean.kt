package com.xh.module.taskrewardstu.modules.usertask.bean

/**
 * 我的任务的分类
 *
 */
data class UserTaskCategoryBean(
    val taskLabelName: String?,
    val taskLabelId: Int,
    var userTasks: MutableList<com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean>?,
    var imgUrl: String,
    var filterTasks: MutableList<com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean>? = mutableListOf(),
    var sort: Int = 0
)
