/*
 * Shows the user's own task list with pull-to-refresh, and lets them open, edit, delete or add
 * tasks, or pick from a standard library. initView builds the adapter and empty view, and initData
 * wires the listeners. Each refresh asks the view model for tasks, and listData fills the adapter.
 * A successful delete or create reloads the list and sets modify. Leaving then reports RESULT_OK,
 * as does any OK result from the operate screen.
 */
package com.xh.module.taskrewardstu.modules.usertask.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.guide.CommonTaskGuideView
import com.xh.module.taskrewardstu.helper.SmartRefreshLayoutHelper
import com.xh.module.taskrewardstu.helper.TaskRewardHelper
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.modules.operate.OperateTaskRewardActivity
import com.xh.module.taskrewardstu.modules.taskwards.Dialogs
import com.xh.module.taskrewardstu.modules.usertask.adapter.MyTaskAdapter
import com.xh.module.taskrewardstu.modules.usertask.adapter.OnChildItemClickListener
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.dialog.OnAddCustomTaskCallBack
import com.xh.module.taskrewardstu.modules.usertask.helper.CustomTaskHelper
import com.xh.module.taskrewardstu.modules.usertask.viewmodel.UserTaskViewModel
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClick
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.visible
import java.io.Serializable

class UserTaskActivity :
    BaseActivity<UserTaskViewModel>() {
    /**
     * Created in initView; bindEmptyView and initListener both dereference it, so they must run
     * after initView.
     */
    lateinit var listAdapter: MyTaskAdapter
    /**
     * Read from the PARAMS_DATE extra, 0 when absent, and passed on unchanged to
     * OperateTaskRewardActivity.
     */
    var dailyDate = 0L
    /**
     * Becomes true after any successful delete or create and is never reset. Both the back button
     * and onBackPressed turn it into RESULT_OK so the caller knows to reload.
     */
    private var modify = false
    override fun getLayoutResId(): Int {
        return R.layout.taskrewardstu_activity_user_task
    }

    override fun statusBarColor(): Int {
        return Color.parseColor("#ffffff")
    }

    override fun initView() {
        super.initView()
        // The whole list arrives from a single request, so only pull-to-refresh is used and
        // load-more is switched off.
        SmartRefreshLayoutHelper.init(findViewById(R.id.srlRefreshLayout), false)
        findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout).setEnableLoadMore(false)
        dailyDate = intent.getLongExtra("PARAMS_DATE", 0L)
        listAdapter = MyTaskAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = listAdapter

        bindEmptyView()
        // Posting defers the guide until the current layout pass, so it runs after tvCreate has
        // been laid out.
        findViewById<TextView?>(R.id.tvCreate)?.post {
            checkShowGuide()
        }
    }

    private fun bindEmptyView() {
        val empty =
            View.inflate(context, R.layout.taskrewardstu_list_empty_layout1, null)
        // The empty placeholder's add button opens the same blank custom-task dialog as tvAddTask.
        empty.findViewById<View>(R.id.tvAdd).shakeClickNoMsg {
            addCustomTask()
        }
        listAdapter.setEmptyView(empty)
        // Hidden until the first listData emission turns it on, so the placeholder does not show
        // while the first load is still running.
        listAdapter.isUseEmpty = false
    }

    override fun initData() {
        super.initData()
        // Starts the refresh animation and fires the refresh listener, which calls getUserTasks.
        findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout).autoRefresh()
        initListener()
    }

    private fun initListener() {
        listAdapter.setChildClickListener(object : OnChildItemClickListener {
            override fun onCreateCallBack(
                action: Int,
                categoryPosition: Int,
                taskBean: UserTaskBean
            ) {
                // 0: open the task for operating, 1: edit it, 2: delete it
                when (action) {
                    0 -> {
                        val intent =
                            Intent(
                                this@UserTaskActivity,
                                OperateTaskRewardActivity::class.java
                            )
                        intent.putExtra("PARAMS_DATE", dailyDate)
                        // Cast to select the Serializable putExtra overload. Request code 1 makes
                        // onActivityResult finish this screen with RESULT_OK when the operate
                        // screen succeeds.
                        intent.putExtra("PARAMS_USER_TASK_BEAN", taskBean as Serializable)
                        startActivityForResult(intent, 1)
                    }

                    1 -> {
                        // Reuses the add dialog in edit mode by passing the existing bean instead
                        // of a new one.
                        CustomTaskHelper.showAddCustomTask(
                            this@UserTaskActivity.context,
                            mViewModel,
                            taskBean,
                            object : OnAddCustomTaskCallBack {
                                // Deleting from inside the edit dialog still asks for
                                // confirmation. It reuses the categoryPosition of the original
                                // click.
                                override fun onDelete(userTaskBean: UserTaskBean) {
                                    super.onDelete(userTaskBean)
                                    Dialogs.showDeletePrompt(
                                        this@UserTaskActivity.context,
                                        taskBean.taskName!!,
                                        object : Dialogs.DialogCallback() {
                                            override fun onConfirm(data: Any?) {
                                                mViewModel.deleteTask(
                                                    categoryPosition,
                                                    userTaskBean
                                                )
                                            }
                                        })
                                }

                                override fun onAddCustomConfirm(userTaskBean: UserTaskBean) {
                                    TaskRewardHelper.judgeName(
                                        context,
                                        mViewModel,
                                        ArrayList<String>().apply {
                                            // The dialog writes the edited name into taskBean
                                            // itself, so this checks the new name, with its taskId.
                                            add(taskBean.taskName!!)
                                        },
                                        taskBean.taskId
                                    ) {
                                        // Runs only if judgeName invokes this callback, so a
                                        // rejected name leaves the task unchanged.
                                        mViewModel.editUserTask(userTaskBean)
                                    }
                                }
                            }
                        )
                    }

                    2 -> {
                        // Direct delete from the row, confirmed by the same prompt as the edit
                        // dialog's delete.
                        Dialogs.showDeletePrompt(
                            this@UserTaskActivity.context,
                            taskBean.taskName!!,
                            object : Dialogs.DialogCallback() {
                                override fun onConfirm(data: Any?) {
                                    mViewModel.deleteTask(
                                        categoryPosition,
                                        taskBean
                                    )
                                }
                            })
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.back).shakeClickNoMsg {
            // Same result handling as onBackPressed, so both exits report changes.
            if (modify) {
                setResult(Activity.RESULT_OK)
            }
            finish()
        }
        findViewById<SmartRefreshLayout?>(R.id.srlRefreshLayout)?.setOnRefreshListener {
            mViewModel.getUserTasks()
        }
        // Any emission stops the spinner, whatever its value, so both failed and successful loads
        // end the refresh.
        mViewModel.isRefresh.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout).finishRefresh()
        }
        mViewModel.listData.observe(this) {
            listAdapter.isUseEmpty = true
            listAdapter.setNewInstance(it)
            // A null or empty list hides tvAddTask, leaving the empty view's own add button as the
            // only entry point.
            if (it.isNullOrEmpty()) {
                findViewById<FontAdjustTextView>(R.id.tvAddTask).gone()
            } else {
                findViewById<FontAdjustTextView>(R.id.tvAddTask).visible()
            }
        }

        // A completed delete reloads the list and marks the screen as changed for the caller.
        mViewModel.getDeleteState().observe(this) {
            findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout).autoRefresh()
            modify = true
        }

        // Same handling after a task is created, whether from addCustomTask or elsewhere in the
        // view model.
        mViewModel.createState.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout).autoRefresh()
            modify = true
        }

        findViewById<TextView>(R.id.tvCreate).shakeClick {
            // Request code 0; an OK result from the library only reloads this list.
            startActivityForResult(
                Intent(this, StandardTaskLibActivity::class.java),
                0
            )
        }

        findViewById<FontAdjustTextView>(R.id.tvAddTask).shakeClick {
            addCustomTask()
        }
    }

    /**
     * Opens the dialog with a blank UserTaskBean. The entered name is checked by judgeName without
     * a taskId, and on success the single bean is wrapped in a list for createMyTask.
     */
    private fun addCustomTask() {
        CustomTaskHelper.showAddCustomTask(
            this@UserTaskActivity.context,
            mViewModel,
            UserTaskBean(),
            object : OnAddCustomTaskCallBack {
                override fun onAddCustomConfirm(userTaskBean: UserTaskBean) {
                    TaskRewardHelper.judgeName(
                        context,
                        mViewModel,
                        ArrayList<String>().apply {
                            add(userTaskBean.taskName!!)
                        }
                    ) {
                        mViewModel.createMyTask(
                            mutableListOf(userTaskBean)
                        )
                    }
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Tasks picked from the standard library are shown by reloading the list.
            0 -> findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout).autoRefresh()
            // A finished operation ends this screen too, passing RESULT_OK up regardless of
            // modify.
            1 -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    }

    /**
     * Created lazily on the first guide display and kept so onBackPressed can ask whether it
     * consumes back.
     */
    private var guideView: CommonTaskGuideView? = null
    private fun checkShowGuide() {
        // The flag defaults to true, so the guide shows on the first visit only. It is written
        // false unconditionally afterwards, even when the guide was not shown.
        if (MMKVHelper.getBoolean("GUIDE_COMMON_TASK_MAIN", true)) {
            if (guideView == null) {
                guideView = CommonTaskGuideView(this)
            }
            guideView?.showWith(this)
        }
        MMKVHelper.put("GUIDE_COMMON_TASK_MAIN", false)
    }

    override fun onBackPressed() {
        // While the guide reports it can handle back, the press is consumed and the screen stays
        // open.
        if (guideView?.canBack() == true) {
            return
        }
        if (modify) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }
}
