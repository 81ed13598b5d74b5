/*
 * Describes a user task as a multi-type list entry that can also be Java-serialized; its item type
 * depends only on whether taskId is set.
 */
package com.xh.module.taskrewardstu.modules.usertask.bean

import com.xh.module.taskrewardstu.http.response.QuickMultipleEntity
import java.io.Serializable

class UserTaskBean(
    var taskName: String? = null,
    var taskId: String? = null,
    var rewardStar: Int = 0,
    var taskLabelId: Int = 0,
    var taskLabelName: String? = null,
    val period: String? = "",
    var periodId: Int = 0,
    var taskType: Int = 0,
    var localId: String? = "",
    var imgUrl: String? = "",
    var sort: Int = 0
) : QuickMultipleEntity(), Serializable {
    // Entries without a task id are shown as a different item type
    override val itemType: Int get() {
        // A null taskId gives type 0; any id, even an empty string, gives 1.
        return if (taskId == null) 0 else 1
    }
}
