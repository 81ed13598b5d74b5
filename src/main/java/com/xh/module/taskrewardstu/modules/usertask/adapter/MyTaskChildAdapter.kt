/*
 * Binds one task row of the nested list in `MyTaskAdapter`, showing the task name and its reward
 * star count.
 */
package com.xh.module.taskrewardstu.modules.usertask.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean

class MyTaskChildAdapter : BaseQuickAdapter<UserTaskBean, BaseViewHolder>(
    R.layout.taskrewardstu_user_task_item_layout
) {
    /**
     * Has no click handling; `MyTaskAdapter` registers the click ids and listener on this adapter.
     */
    override fun convert(holder: BaseViewHolder, item: UserTaskBean) {
        val tvTaskName = holder.getView<TextView>(R.id.item_tv_task_name)
        tvTaskName.text = item.taskName
        // Shown as "x" plus rewardStar, so 5 gives "x5".
        holder.setText(R.id.item_star_num, "x${item.rewardStar}")
    }
}
