/*
 * Binds one cell of the selectable task grid, marking it checked when its task is in the
 * `checkTaskBeans` list that `StandardTaskAdapter` owns and mutates.
 */
package com.xh.module.taskrewardstu.modules.usertask.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean

class StandardTaskChildAdapter(private val checkTaskBeans:List<UserTaskBean>) : BaseQuickAdapter<UserTaskBean, BaseViewHolder>(
    R.layout.taskrewardstu_standard_task_item_layout
) {

    override fun convert(holder: BaseViewHolder, item: UserTaskBean) {
        val tvTaskName = holder.getView<TextView>(R.id.item_tv_task_name)
        tvTaskName.text = item.taskName
        holder.setText(R.id.item_star_num, "x${item.rewardStar}")

        val rootView = holder.getView<ConstraintLayout>(R.id.item_root_view)
        // Checked cells get the selected state on the root view and a visible check icon;
        // unchecked cells hide the icon as gone.
        val isChecked = checkTaskBeans.contains(item)
        rootView.isSelected = isChecked
        holder.setGone(R.id.item_iv_check, !isChecked)
    }
}
