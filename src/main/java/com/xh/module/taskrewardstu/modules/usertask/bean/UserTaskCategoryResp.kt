package com.xh.module.taskrewardstu.modules.usertask.bean

import com.google.gson.annotations.SerializedName

/**
 * 用户任务-任务分类
 */
data class UserTaskCategoryResp(@SerializedName(value = "userTaskList", alternate = ["xhTaskList"]) var userTaskList: MutableList<UserTaskBean>?)
