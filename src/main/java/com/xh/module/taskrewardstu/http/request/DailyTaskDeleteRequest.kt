/*
 * Bundles three required, non-null values (local ID, start date, task ID) for a daily-task delete
 * request.
 */
package com.xh.module.taskrewardstu.http.request

data class DailyTaskDeleteRequest(
    /**
     * 本地任务ID
     */
    var localId: String,

    /**
     * 开始日期
     */
    var startDateTime: Long,

    /**
     * 任务ID
     */
    var studentTaskId: String
)
