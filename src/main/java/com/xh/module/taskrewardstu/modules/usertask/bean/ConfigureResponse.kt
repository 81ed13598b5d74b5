/*
 * Holds the task label list, which stays null when absent.
 */
package com.xh.module.taskrewardstu.modules.usertask.bean

data class ConfigureResponse(
    val taskLabelInfoList: List<TaskLabelInfo>? = null
)
