/*
 * Lists task labels in a vertical RecyclerView and reports the chosen one to the listener. The
 * adapter holds the selection: it starts at the first label, item clicks replace it, and confirm
 * reads it back.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.TaskLabelInfo
import com.xh.response.libcommon.extension.toast

/**
 * 选择关联类目
 */
class ChooseCategoryDialog(
    context: Context,
    private val tasks: List<TaskLabelInfo>,
    val onChooseCategoryListener: OnChooseCategoryListener,
) : BaseDialog(context) {

    override fun getContentResId(): Int = R.layout.taskrewardstu_dialog_choose_category

    override fun getTitle(): String = context.getString(R.string.taskrewardstu_choose_category)

    /**
     * Set in initView; initListener and onConfirmClick read it, so initView must run first or the
     * lateinit access throws.
     */
    private lateinit var chooseCategoryAdapter: ChooseCategoryAdapter
    var checkTask: TaskLabelInfo? = null

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(context)
        // Null for an empty list, so nothing starts selected.
        checkTask = tasks.firstOrNull() /*默认选中第一个*/
        chooseCategoryAdapter = ChooseCategoryAdapter(checkTask)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = chooseCategoryAdapter
        chooseCategoryAdapter.setList(tasks)
    }

    override fun initListener() {
        super.initListener()
        chooseCategoryAdapter.setOnItemClickListener { _, _, position ->
            chooseCategoryAdapter.changeCheckTask(chooseCategoryAdapter.getItem(position))
        }
    }

    override fun onConfirmClick() {
        super.onConfirmClick()
        // Uses the adapter's selection; the checkTask field is only set in initView.
        val checkTask = chooseCategoryAdapter.checkTask
        // A null selection shows a toast instead of calling back.
        if (checkTask != null) {
            onChooseCategoryListener.onChooseCategoryCallBack(checkTask)
        } else {
            "请选择分类".toast()
        }
    }

}
