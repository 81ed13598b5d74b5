/*
 * Binds a flat list of tasks. A single checkTask marks its row by showing the radio image, and the
 * image is hidden on every other row. changeCheckTask swaps the checked task and rebinds the whole
 * list.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean

class ChooseTaskAdapter(
    var checkTask: UserTaskBean?
) : BaseQuickAdapter<UserTaskBean?, BaseViewHolder>(
    R.layout.taskrewardstu_item_choose_task_layout,
    null
) {


    override fun convert(holder: BaseViewHolder, item: UserTaskBean?) {

        val tvTaskName = holder.getView<TextView>(R.id.item_tv_name)
        val ivRadioBtn = holder.getView<ImageView>(R.id.item_radio_btn)
        tvTaskName.text = item?.taskName
        // Rows match by taskId rather than object identity, so an equal task from another list
        // still shows as checked.
        if (checkTask?.taskId.equals(item?.taskId)) {
            ivRadioBtn.visibility = View.VISIBLE
        } else {
            ivRadioBtn.visibility = View.GONE
        }

    }

    fun changeCheckTask(task: UserTaskBean?) {
        checkTask = task
        // The full rebind is needed because the previously marked row must hide its image too.
        notifyDataSetChanged()
    }
}
