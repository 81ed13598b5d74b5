/*
 * Wraps a mutable list of user tasks for one create request.
 */
package com.xh.module.taskrewardstu.modules.usertask.bean

data class CreateMyTaskReqBean(
    var taskCreateInfo: MutableList<UserTaskBean>
)
