/*
 * Shows a list of standard tasks that the user can tick and add to their own tasks. Pulling to
 * refresh, or the automatic refresh on open, calls the view model's getUserGrade. The view model's
 * isRefresh, listData and createState LiveData drive the refresh spinner, the list contents and
 * closing the screen. A grade popup calls filterTaskByGrade. The complete button and the
 * add-custom-task dialog both check names through TaskRewardHelper.judgeName before createMyTask
 * is called.
 */
package com.xh.module.taskrewardstu.modules.usertask.ui

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.base.pop.BasePopupWindow
import com.xh.module.taskrewardstu.helper.SmartRefreshLayoutHelper
import com.xh.module.taskrewardstu.helper.TaskRewardHelper
import com.xh.module.taskrewardstu.modules.usertask.adapter.StandardTaskAdapter
import com.xh.module.taskrewardstu.modules.usertask.bean.GradeBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.dialog.OnAddCustomTaskCallBack
import com.xh.module.taskrewardstu.modules.usertask.helper.CustomTaskHelper
import com.xh.module.taskrewardstu.modules.usertask.viewmodel.UserTaskViewModel
import com.xh.module.taskrewardstu.pop.MenuPopupWindow
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.module.taskrewardstu.widget.FontTextView
import com.xh.response.libcommon.extension.dp2px
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.view.ToastUtil

class StandardTaskLibActivity : BaseActivity<UserTaskViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.taskrewardstu_activity_standard_task
    }

    override fun statusBarColor(): Int {
        return Color.parseColor("#f5f5f5")
    }

    /**
     * Set in initView. The check-change callback and the observers read it, so initView must run
     * before any of them fire.
     */
    lateinit var listAdapter: StandardTaskAdapter


    override fun initView() {
        super.initView()
        SmartRefreshLayoutHelper.init(findViewById(R.id.srlRefreshLayout), false)
        //隐藏上拉加载
        findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout).setEnableLoadMore(false)


        // The complete button is enabled only while at least one task is checked, and this is
        // re-evaluated on every check change.
        listAdapter = StandardTaskAdapter(object : StandardTaskAdapter.OnCheckChangeListener {
            override fun onCheckChange() {
                findViewById<FontAdjustTextView>(R.id.tv_complete).setEnabled(
                    !listAdapter.checkTaskBeans.isEmpty()
                )
            }
        })

        //获取RecyclerView
        val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(listAdapter)

        // The empty view is attached but hidden until the first listData emission turns isUseEmpty
        // on. This stops the empty layout from flashing before any data arrives.
        bindEmptyView();
    }

    private fun bindEmptyView() {
        val emptyView: View =
            View.inflate(context, R.layout.taskrewardstu_list_empty_layout, null)
        listAdapter.setEmptyView(emptyView)
        listAdapter.isUseEmpty = false
    }


    override fun initData() {
        super.initData()
        //获取年级下拉列表
        findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout).autoRefresh()
        initListener();
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.back).shakeClickNoMsg {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout)
            ?.setOnRefreshListener { refreshLayout ->
                mViewModel.getUserGrade()
            }

        findViewById<RelativeLayout>(R.id.item_rl_filter)?.let {
            it.shakeClickNoMsg {
                showGradeSelect(it)
            }
        }
        // Only a false value stops the spinner; a true value is ignored here.
        mViewModel.isRefresh.observe(this) {
                if (!it) {
                    findViewById<SmartRefreshLayout>(R.id.srlRefreshLayout).finishRefresh()
                }
            }

        // On a refresh the adapter gets the emitted list through setNewInstance. Otherwise only
        // notifyDataSetChanged is called, so the adapter keeps the list instance it already holds.
        // The filter label is updated to the currently checked grade's name each time, or to null
        // when no grade is checked.
        mViewModel.listData.observe(this) {
                listAdapter.isUseEmpty = true;
                findViewById<FontTextView>(R.id.item_tv_filter)?.text =
                    mViewModel.getCheckGrade()?.gradeName
                if (mViewModel.isRefresh.value == true) {
                    listAdapter.setNewInstance(it)

                } else {
                    listAdapter.notifyDataSetChanged()
                }
            }

        // Opens the custom-task dialog with a blank UserTaskBean. On confirm, the single name is
        // checked by judgeName, and createMyTask runs only inside its action, with a one-element
        // list.
        findViewById<LinearLayout>(R.id.ll_add).shakeClickNoMsg {
            //新增自定义任务
            CustomTaskHelper.showAddCustomTask(context, mViewModel, UserTaskBean(),
                object : OnAddCustomTaskCallBack {
                    override fun onAddCustomConfirm(userTaskBean: UserTaskBean) {
                        TaskRewardHelper.judgeName(context, mViewModel,
                            mutableListOf<String>().apply {
                                // Throws if the dialog confirms a bean whose taskName is null.
                                add(userTaskBean.taskName!!)
                            },
                            action = {
                                mViewModel.createMyTask(mutableListOf(userTaskBean))
                            }
                        )
                    }

                    // Adds nothing beyond the interface's default handling.
                    override fun onDelete(bean: UserTaskBean) {
                        super.onDelete(bean)
                    }
                })
        }

        findViewById<FontAdjustTextView>(R.id.tv_complete).setOnClickListener {
            // 要检验Name的list
            TaskRewardHelper.judgeName(context, mViewModel,
                mutableListOf<String>().apply {
                    // Throws if any checked taskName is null; every checked name is
                    // validated together before anything is created.
                    listAdapter.checkTaskBeans
                        .forEach { add(it.taskName!!) }
                },
                action = {
                    mViewModel.createMyTask(listAdapter.checkTaskBeans);
                }
            )
            // Reports the click to the Sensors Data SDK. It runs as soon as judgeName has been
            // called, whether or not the tasks end up being created.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Every emission is treated as success: the value is not inspected, and both the
        // custom-task and the standard-task paths end here.
        mViewModel.createState.observe(this) {
                ToastUtil.showLong(this, "添加常用任务成功")
                // RESULT_OK lets the caller tell that tasks were added.
                setResult(RESULT_OK)
                finish()
            }
    }

    private fun showGradeSelect(v: View) {
        // The arrow is set to 0° while the menu is open, and the dismiss listener below turns it
        // back to 180°.
        findViewById<ImageView>(R.id.iv_arrow).rotation = 0f
        val popupMenuList: MutableList<MenuPopupWindow.MenuItemSimple> = ArrayList()
        // Adds one menu item per grade, in gradeList order. An item is marked as selected when it
        // equals getCheckGrade(), and a null gradeName shows as empty text.
        for (gradeBean in mViewModel.gradeList) {
            popupMenuList.add(
                MenuPopupWindow.MenuItemSimple(gradeBean.gradeName ?: "",
                    gradeBean == mViewModel.getCheckGrade(),
                    {
                        onMenuModeChange(gradeBean)
                    })
            )
        }
        // The menu is 128dp wide and appears below the filter row, right-aligned, with a 15dp
        // vertical offset.
        val menuPop =
            MenuPopupWindow.of(context, popupMenuList)
        menuPop.setWidth(128f.dp2px())

        //上面是item

        // 创建弹出窗口
        menuPop.createPopup()
        menuPop.setOnDismissListener {
                // 恢复箭头方向
                findViewById<ImageView>(R.id.iv_arrow).rotation = 180f
            }.showAtAnchorView(
                v,
                BasePopupWindow.Y_BELOW,
                BasePopupWindow.X_ALIGN_RIGHT,
                0,
                15f.dp2px()
            )
    }

    /**
     * Picking a grade only forwards it to the view model. The label and list change later, through
     * the listData observer.
     */
    private fun onMenuModeChange(gradeBean: GradeBean) {
        mViewModel.filterTaskByGrade(gradeBean)
    }
}
