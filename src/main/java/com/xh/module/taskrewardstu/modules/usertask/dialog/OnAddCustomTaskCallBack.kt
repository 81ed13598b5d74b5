/*
 * Reports a confirmed custom task; onDelete is optional and does nothing by default.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean

interface OnAddCustomTaskCallBack {
    fun onAddCustomConfirm(userTaskBean: UserTaskBean)

    fun onDelete(userTaskBean: UserTaskBean) = Unit
}
