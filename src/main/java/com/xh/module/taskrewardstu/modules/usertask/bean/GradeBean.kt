/*
 * Gson fills each field from its own name or the alternate section key; a missing key leaves it
 * null.
 */
package com.xh.module.taskrewardstu.modules.usertask.bean

import com.google.gson.annotations.SerializedName

data class GradeBean(
    @SerializedName(value = "gradeName", alternate = ["sectionName"]) val gradeName: String?,
    @SerializedName(value = "gradeId", alternate = ["section"]) val gradeId: Int?
)
