/*
 * Describes one task label: image, id, name and sort order, each defaulted.
 */
package com.xh.module.taskrewardstu.modules.usertask.bean

data class TaskLabelInfo(
    val imgUrl: String? = null,
    val labelId: Int = 0,
    val labelName: String? = null,
    val sort: Int = 0
)
