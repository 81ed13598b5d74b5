/*
 * Binds the rows of the category list, marking the row whose labelId matches checkTask with a
 * visible radio icon and hiding the divider under the last row. changeCheckTask swaps the
 * selection and rebinds every row, which is how the previous mark is cleared.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.TaskLabelInfo

/**
 * 选择分类弹窗adapter
 */
class ChooseCategoryAdapter(var checkTask: TaskLabelInfo?) :
    BaseQuickAdapter<TaskLabelInfo?, BaseViewHolder>(R.layout.taskrewardstu_item_choose_task_layout) {

    override fun convert(holder: BaseViewHolder, item: TaskLabelInfo?) {
        val name = holder.getView<TextView>(R.id.item_tv_name)
        val radioBtn = holder.getView<ImageView>(R.id.item_radio_btn)
        name.text = item?.labelName

        // A null selection or null item shows no mark; the !! below is reached only after the
        // first branch rules out a null checkTask.
        when {
            checkTask == null || item == null -> {
                radioBtn.visibility = View.GONE
            }
            checkTask!!.labelId == item.labelId -> {
                radioBtn.visibility = View.VISIBLE
            }
            else -> {
                radioBtn.visibility = View.GONE
            }
        }

        // setGone hides the line when the condition is true, e.g. with 4 rows only position 3
        // loses its divider.
        holder.setGone(
            R.id.tv_bottom_line,
            holder.layoutPosition == itemCount - 1
        )
    }

    fun changeCheckTask(labelInfo: TaskLabelInfo?) {
        checkTask = labelInfo
        notifyDataSetChanged()
    }
}
