/*
 * Carries the parameters for checking whether a student task repeats; every field is nullable and
 * starts as null.
 */
package com.xh.module.taskrewardstu.http.request

data class RepeatCheckReq(
    var qualityType: Int? = null,
    var startDayTime: Long? = null,
    var studentId: Long? = null,
    var studentTaskId: String? = null,
    var taskName: String? = null,
    var type: Int? = null,
    // 0:添加 1：更新
    var operateType: Int? = null,
)
