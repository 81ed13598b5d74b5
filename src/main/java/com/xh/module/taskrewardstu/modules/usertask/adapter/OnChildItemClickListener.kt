/*
 * Callback that `MyTaskAdapter` invokes with action 1 for edit or 2 for delete.
 */
package com.xh.module.taskrewardstu.modules.usertask.adapter

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean

interface OnChildItemClickListener {
    fun onCreateCallBack(action: Int, categoryPosition: Int, taskBean: UserTaskBean)
}
