/*
 * A single callback that hands the chosen task label back.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import com.xh.module.taskrewardstu.modules.usertask.bean.TaskLabelInfo

interface OnChooseCategoryListener {
    fun onChooseCategoryCallBack(labelInfo: TaskLabelInfo)
}
