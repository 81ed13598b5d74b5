/*
 * Wraps a detail response whose content is a nullable list of strings.
 */
package com.xh.module.taskrewardstu.http.response

data class QualityDetailResponse(
    var content: List<String>?,

)
