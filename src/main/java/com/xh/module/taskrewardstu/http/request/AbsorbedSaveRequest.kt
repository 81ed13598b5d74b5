package com.xh.module.taskrewardstu.http.request

//提交专注数据
data class AbsorbedSaveRequest(
    var duration: Long,
    var endTime: Long,
    var startDateTime: Long,
    var startTime: Long,
    var userTaskId: String? = null,
    var taskName: String = "专注",
    var type: Int = 1,
    var localId: String,
)
