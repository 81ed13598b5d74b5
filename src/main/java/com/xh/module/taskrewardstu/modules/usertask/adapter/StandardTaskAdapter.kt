/*
 * Shows task categories as rows, each with a three-column grid of selectable tasks. Every child
 * grid shares the single `checkTaskBeans` list. A tap toggles the task in that list, notifies
 * `onCheckChangeListener` and redraws that cell, whose `StandardTaskChildAdapter` reads the same
 * list to show the checked state.
 */
package com.xh.module.taskrewardstu.modules.usertask.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.GradeBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryBean
import com.xh.module.taskrewardstu.modules.usertask.divider.RecycleGridDivider
import com.xh.response.libcommon.extension.dp2px

class StandardTaskAdapter(onCheckChangeListener: OnCheckChangeListener) :
    BaseQuickAdapter<UserTaskCategoryBean, BaseViewHolder>(
    R.layout.taskrewardstu_item_standard_task
) {
    private var checkGrade:GradeBean? = null
    var onCheckChangeListener:OnCheckChangeListener = onCheckChangeListener
    /**
     * Selection lives here rather than in the child adapters, so it survives rebinding and spans
     * all categories; membership is tested with `UserTaskBean` equality.
     */
    val checkTaskBeans = mutableListOf<UserTaskBean>()

    override fun convert(holder: BaseViewHolder, item: UserTaskCategoryBean) {
        val tvCategoryName = holder.getView<TextView>(R.id.item_category_name)
        tvCategoryName.text = item.taskLabelName
        val recyclerView = holder.getView<RecyclerView>(R.id.recycle_view_category_task)
        // Holders are recycled and `convert` runs on each bind, so the divider is added only once
        // per `RecyclerView` instead of stacking.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(RecycleGridDivider(16.dp2px()))
        }
        runCatching {
            val ivPic = holder.getView<ImageView>(R.id.item_iv_pic)
            // Falls back to the study icon when the image fails; any exception thrown while
            // setting up the load is swallowed.
            Glide.with(context).load(item.imgUrl).error(R.mipmap.taskrewardstu_taskrewardstfu_ic_task_study).into(ivPic)
        }
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val adapter = StandardTaskChildAdapter(checkTaskBeans)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Toggle example: tapping a task not in the list adds it; tapping it again removes it.
            if (checkTaskBeans.contains(item)) {
                checkTaskBeans.remove(item)
            } else {
                checkTaskBeans.add(item)
            }
            onCheckChangeListener.onCheckChange()
            adapter.notifyItemChanged(position)
        }
        adapter.setNewInstance(item.filterTasks)
    }
    interface OnCheckChangeListener{
        fun onCheckChange()
    }
}
