/*
 * Bundles a task's importance flag with its identifying ids and start time.
 */
package com.xh.module.taskrewardstu.http.request

/**
 * All parameters are required, and only type accepts null.
 */
data class DailyTaskImportantRequest(
    var important: Boolean,// 是否重要
    var localId: String,
    var startDateTime: Long,// 开始时间
    var studentId: Long,// 学生Id
    var studentTaskId: String,// 学生任务Id
    var type: Int?
) {
}
