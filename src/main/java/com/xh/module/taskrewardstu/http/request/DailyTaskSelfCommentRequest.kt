/*
 * Bundles a task's self-evaluation score with its ids and start time.
 */
package com.xh.module.taskrewardstu.http.request

/**
 * All five fields are required and non-null.
 */
data class DailyTaskSelfCommentRequest(
    var comment: Int,// 自己评价
    var localId: String,
    var startDateTime: Long,// 开始时间
    var studentTaskId: String,
    var type: Int
) {
}
