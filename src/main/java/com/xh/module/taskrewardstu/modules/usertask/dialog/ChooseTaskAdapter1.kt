/*
 * Binds a two-type task list. Type 0 rows are category headers with a name, image and divider, and
 * type 1 rows are tasks with a star count and a selection state. Each bean's item type picks its
 * layout, and checkTask marks the chosen task by taskId. changeCheckTask replaces the choice and
 * rebinds every row so only the new match is selected.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.visible

class ChooseTaskAdapter1(
    var checkTask: UserTaskBean?
) : BaseMultiItemQuickAdapter<UserTaskBean, BaseViewHolder>(null){
    /**
     * These codes must match the itemType values the beans report. A type without a registered
     * layout has no layout to inflate.
     */
    init {
        addItemType(0, R.layout.taskrewardstu_item_dialog_user_task_header)
        addItemType(1, R.layout.taskrewardstu_item_dialog_user_task)
    }

    fun changeCheckTask(task: UserTaskBean?) {
        checkTask = task
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, item: UserTaskBean) {
        when (holder.itemViewType) {
            0 -> {
                holder.getView<TextView>(R.id.item_category_name).text = item.taskName
                // The divider is hidden only on the first header, so the list does not open with a
                // line while later headers stay separated.
                if (holder.layoutPosition!=0){
                    holder.getView<View>(R.id.line).visible()
                }else{
                    holder.getView<View>(R.id.line).gone()
                }
                // Any exception from the image load is caught and dropped, so a failed header
                // image never breaks binding.
                runCatching {
                    Glide.with(context)
                        .load(item.imgUrl)
                        .into(holder.getView<ImageView>(R.id.item_iv_pic))
                }
            }
            1 -> {
                holder.getView<TextView>(R.id.item_tv_task_name).text = item.taskName
                // A task with rewardStar 3 shows "x3".
                holder.setText(R.id.item_star_num,"x${item.rewardStar}")
                val view = holder.getView<ImageView>(R.id.iv_state)
                // The selection is expressed through isSelected, not visibility. The row's
                // appearance therefore depends on how the image's resources respond to the
                // selected state.
                view.isSelected = checkTask?.taskId.equals(item.taskId)
            }
        }


    }
}
