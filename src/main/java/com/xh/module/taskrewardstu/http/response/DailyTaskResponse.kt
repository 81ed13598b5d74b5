/*
 * Wraps a nullable list of DailyTaskDto items as a response body.
 */
package com.xh.module.taskrewardstu.http.response

data class DailyTaskResponse(
        var dailyTaskDtoList: List<DailyTaskDto>?
)
