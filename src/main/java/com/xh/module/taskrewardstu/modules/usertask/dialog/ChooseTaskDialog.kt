/*
 * Shows the given tasks as a selectable list, preselects and scrolls to the current choice, and
 * also lets the user type a name to create a new task. initView sets up the adapter with the
 * preselected task, and initListener then wires taps to it, so the two must run in that order. The
 * result reaches the caller through the listener. Confirm reports the adapter's checked task, the
 * create button reports a newly built task, and every dismiss also calls the listener's dissmiss.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.widget.FontTextView
import com.xh.response.libcommon.utils.SoftInputUtil
import com.xh.view.ToastUtil

class ChooseTaskDialog(
    context: Context,
    private val tasks: List<UserTaskBean>?,
    private var checkTaskBean: UserTaskBean?,
    private val onChooseTaskCallBackListener: OnChooseTaskCallBackListener
) : BaseDialog(context) {
    /**
     * Set in initView and read by initListener and onConfirmClick, so neither may run before
     * initView.
     */
    private lateinit var chooseTaskAdapter: ChooseTaskAdapter

    override fun getTitle(): String {
        return "选择任务"
    }

    override fun getContentResId(): Int {
        return R.layout.taskrewardstu_dialog_choose_task
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recycle_view_task).layoutManager = LinearLayoutManager(context)
        // With no prior choice, the first task becomes the default selection; with a null or empty
        // list it stays null.
        if (checkTaskBean == null && tasks?.isNotEmpty() == true) {
            checkTaskBean = tasks.first()
        }
        //如果已选择的任务item和tasks都未命中，那么checkTask就为null
        chooseTaskAdapter = ChooseTaskAdapter(checkTaskBean)
        findViewById<RecyclerView>(R.id.recycle_view_task).adapter = chooseTaskAdapter
        chooseTaskAdapter.setNewInstance(tasks as MutableList<UserTaskBean?>?)

        //滚到当前选的任务位置
        var index = tasks?.indexOfFirst {
            it == checkTaskBean
        } ?: -1
        if (index > -1) {
            findViewById<RecyclerView>(R.id.recycle_view_task).scrollToPosition(index)
        }
    }

    override fun initListener() {
        super.initListener()
        // A tap moves the adapter's checked task, which onConfirmClick later reports.
        chooseTaskAdapter.setOnItemClickListener { _, _, position ->
            val item = chooseTaskAdapter.getItem(position)
            chooseTaskAdapter.changeCheckTask(item)
        }
        // Swaps the add button for the input row and makes the field focusable before requesting
        // focus, then toggles the soft keyboard open.
        findViewById<FontTextView>(R.id.tv_add).setOnClickListener {
            findViewById<FontTextView>(R.id.tv_add).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_input).visibility = View.VISIBLE

            findViewById<EditText>(R.id.et_content).isFocusable = true
            findViewById<EditText>(R.id.et_content).isFocusableInTouchMode = true
            findViewById<EditText>(R.id.et_content).requestFocus()
            SoftInputUtil.toggleSoftInput(context)
        }
        findViewById<TextView>(R.id.tv_create).setOnClickListener {
            // Input is trimmed, so whitespace-only text counts as empty and only shows a toast.
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            if (content.isEmpty()) {
                ToastUtil.showLong(context, context.getString(R.string.taskrewardstu_input_task_name_empty))
                return@setOnClickListener
            }

            //用输入的名称新建自定义任务并回调
            val task = UserTaskBean(content, "", 0, -1, "", "", 0, 1, ",")
            // The new task goes straight to the listener without confirm, and dismiss then also
            // fires dissmiss.
            onChooseTaskCallBackListener.onChooseTask(task)
            dismiss()
        }
    }

    override fun onConfirmClick() {
        super.onConfirmClick()
        // Reports whatever the adapter currently holds as checked.
        onChooseTaskCallBackListener.onChooseTask(chooseTaskAdapter.checkTask)
    }

    override fun dismiss() {
        // Runs the base dismiss first and then notifies the listener, so every close path reports
        // dissmiss.
        super.dismiss()
        onChooseTaskCallBackListener.dissmiss()
    }

}
