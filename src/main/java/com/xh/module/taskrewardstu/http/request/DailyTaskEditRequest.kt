/*
 * Holds the fields of a daily task edit as one mutable value object.
 */
package com.xh.module.taskrewardstu.http.request

/**
 * Only the first five parameters lack defaults, and repeatSwitch defaults to 1.
 */
data class DailyTaskEditRequest(
    var continueTime: Long,
    var localId: String,
    var name: String,
    var remark: String?,
    var rewardStar: Int,
    var startDateTime: Long? = null,
    var startTaskTime: Long? = null,
    var studentTaskId: String? = null,
    var editType: String? = null,
    var repeatSwitch: Int = 1,
    var studentId: Long? = null,
) {
}
