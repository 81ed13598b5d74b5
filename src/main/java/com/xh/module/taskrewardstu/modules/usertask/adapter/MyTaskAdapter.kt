/*
 * Renders task categories, each row showing its label, image and a nested vertical list of that
 * category's tasks through a `MyTaskChildAdapter`. Taps on a task's edit button, delete button or
 * root view go to the listener set by `setChildClickListener`, with an action code, the category
 * row's position and the tapped task.
 */
package com.xh.module.taskrewardstu.modules.usertask.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryBean

class MyTaskAdapter : BaseQuickAdapter<UserTaskCategoryBean, BaseViewHolder>(
    R.layout.taskrewardstu_item_user_task
) {
    /**
     * Stays null until `setChildClickListener` is called; until then the safe calls drop child
     * clicks.
     */
    private var onChildClickListener: OnChildItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: UserTaskCategoryBean) {
        val tvCategoryName = holder.getView<TextView>(R.id.item_category_name)
        tvCategoryName.text = item.taskLabelName
        // Any exception from image loading is swallowed so the rest of the row still binds.
        runCatching {
            val ivPic = holder.getView<ImageView>(R.id.item_iv_pic)
            Glide.with(context).load(item.imgUrl).into(ivPic)
        }
        val recyclerView = holder.getView<RecyclerView>(R.id.recycle_view_category_task)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A new child adapter and click listener are made on every bind, so each closure captures
        // this row's holder and reads its current `layoutPosition` only when clicked.
        val adapter = MyTaskChildAdapter()
        // 子View的点击事件
        adapter.addChildClickViewIds(R.id.tag_edit, R.id.tag_delete, R.id.llRootView)
        adapter.setOnItemChildClickListener { _, view, position ->
            val taskBean = adapter.getItem(position)
            if (taskBean == null) return@setOnItemChildClickListener
            // action: 1 编辑, 2 删除
            when (view.id) {
                R.id.tag_edit  -> {
                    onChildClickListener?.onCreateCallBack(1, holder.layoutPosition, taskBean)
                }
                // Tapping the row itself sends action 1, the same as the edit button.
                R.id.llRootView  -> {
                    onChildClickListener?.onCreateCallBack(1, holder.layoutPosition, taskBean)
                }
                R.id.tag_delete -> {
                    onChildClickListener?.onCreateCallBack(2, holder.layoutPosition, taskBean)
                }
            }
        }
        recyclerView.adapter = adapter
        adapter.setNewInstance(item.userTasks)
    }

    fun setChildClickListener(onItemChildClickListener: OnChildItemClickListener) {
        this.onChildClickListener = onItemChildClickListener
    }
}
