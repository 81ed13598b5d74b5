/*
 * Receives the chosen task, which may be null; dissmiss is an optional empty hook.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean

interface OnChooseTaskCallBackListener  {
    fun onChooseTask(task: UserTaskBean?)

    fun dissmiss(){}
}
