package com.xh.module.taskrewardstu.http.request

/**
 *desc   :取消重要
 *
 */
data class CancelImportantRequest (var startDateTime: Long,var studentTaskId:String)
