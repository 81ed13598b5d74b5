/*
 * Provides an Android screen for adding or editing one daily task that carries a star reward. A
 * DailyTaskDto under the PARAMS_BEAN extra switches it to edit mode, where listeners write to
 * mViewModel.edit. Without that extra, it is in add mode and they write to mViewModel.request. The
 * user picks dates, start time, duration, name (typed or chosen from a task list) and stars, and
 * check() turns the save button on or off. Saving runs the view model's repeatCheck for a
 * duplicate name first, then createReward or editRewardBatch. The LiveData observers in
 * registerLiveData close the screen with RESULT_OK on success.
 */
package com.xh.module.taskrewardstu.modules.operate

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.http.request.RepeatCheckReq
import com.xh.module.taskrewardstu.http.response.DailyTaskDto
import com.xh.module.taskrewardstu.modules.operate.dialog.ChooseRangDialog
import com.xh.module.taskrewardstu.modules.operate.dialog.ChooseRangeType
import com.xh.module.taskrewardstu.modules.operate.dialog.TaskRepeatDialog
import com.xh.module.taskrewardstu.modules.taskwards.Dialogs
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.dialog.ChooseDateDialog
import com.xh.module.taskrewardstu.modules.usertask.dialog.DialogUtils
import com.xh.module.taskrewardstu.modules.usertask.dialog.OnChooseTaskCallBackListener
import com.xh.module.taskrewardstu.modules.usertask.dialog.OnStartTimeCallBackListener
import com.xh.module.taskrewardstu.modules.usertask.dialog.OnTimeLongCallBackListener
import com.xh.module.taskrewardstu.modules.usertask.ui.UserTaskActivity
import com.xh.module.taskrewardstu.utils.KeyBoardUtil
import com.xh.module.taskrewardstu.utils.KeyBoardUtils
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.response.ext.isEqualNow
import com.xh.response.libcommon.extension.formatToDateStr
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.show
import com.xh.response.libcommon.utils.SoftInputUtil
import kotlinx.android.synthetic.main.taskrewardstu_activity_operate.*
import org.joda.time.LocalDate

/**
 * Keeps two targets in the view model, edit for an existing task and request for a new one, and
 * nearly every listener picks between them by testing whether data is null.
 */
class OperateTaskRewardActivity : BaseActivity<OperateTaskRewardViewModel>() {

    /**
     * The task being edited; null means add mode, and most click handlers branch on this.
     */
    private var data: DailyTaskDto? = null
    /**
     * The task template in use, either passed in under PARAMS_USER_TASK_BEAN or picked from the
     * chooser dialog.
     */
    private var checkTask: UserTaskBean? = null
    /**
     * Becomes true once UserTaskActivity returns RESULT_OK, after which tapping the name row
     * always reloads the task list instead of reusing the cached allTasks.
     */
    private var modify: Boolean = false
    /**
     * Request code 0, used both for startActivityForResult and for the match in onActivityResult.
     */
    private var TO_USERTASK: Int = 0

    /**
     * The current date selection; showDate reads its dateList, and the date dialog replaces it.
     */
    var curChoiceDate: ChooseDateDialog.Result? = null

    override fun getLayoutResId(): Int = R.layout.taskrewardstu_activity_operate
    override fun statusBarColor(): Int = Color.parseColor("#ffffff")

    override fun initView() {
        super.initView()

        // PARAMS_DATE falls back to 0 when the extra is absent, and that value feeds both
        // startDateTime and the default date selection below.
        data = intent.getSerializableExtra("PARAMS_BEAN") as DailyTaskDto?
        val date = intent.getLongExtra("PARAMS_DATE", 0)
        checkTask = intent.getSerializableExtra("PARAMS_USER_TASK_BEAN") as UserTaskBean?
        //---------------传了 数据 就是编辑，没传就是添加-------------------------
        data?.let { task ->
            mViewModel.edit.studentTaskId = task.id
            mViewModel.edit.continueTime = task.continueTime
            mViewModel.edit.name = task.name ?: ""
            mViewModel.edit.remark = task.remark
            mViewModel.edit.rewardStar = task.rewardStar
            mViewModel.edit.startDateTime = date
            mViewModel.edit.startTaskTime = task.startTaskTime

            tv_title.text = resources.getString(R.string.taskrewardstu_edit_daily_task)
            et_name.setText(task.name)
            try {
                // Moves the cursor to the end of the name; a failure is only printed so the rest
                // of initView still runs.
                et_name.setSelection(et_name.text?.length ?: 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The date row is hidden when editing, and the ll_date handler also refuses the change
            // with a toast.
            ll_date.gone()
            dateLine.gone()
            tv_continue_time.text = TimeUtils.getContinueTime(task.continueTime)
            if (task.startTaskTime == null) {
                tv_start_time.text = "设置任务开始时间，非必填"
                tv_start_time.setTextColor(resources.getColor(R.color.taskrewardstu_000000_20))
            } else {
                tv_start_time.text = TimeUtils.getHourAndMinute(task.startTaskTime!!)
                tv_start_time.setTextColor(resources.getColor(R.color.taskrewardstu_000000_80))
            }
            // The star scale follows the stored value: 5 stars gives a 10-star maximum, while 3 or
            // fewer gives a 3-star maximum. setTask applies the same rule.
            if (task.rewardStar > 3) {
                input_star.maxStar = 10
            } else {
                input_star.maxStar = 3
            }
            input_star.setText(task.rewardStar)
            // Save is enabled at once here, and request.name is filled too because later check()
            // calls read only request fields.
            mViewModel.request.name = task.name
            et_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            save.isEnabled = true
        } ?: run {
            tv_start_time.text = "设置任务开始时间，非必填"
            tv_start_time.setTextColor(resources.getColor(R.color.taskrewardstu_000000_20))
            mViewModel.request.startDateTime = date
            tv_continue_time.text = TimeUtils.getContinueTime(mViewModel.request.continueTime)
            checkTask?.let {
                setTask(it)
            }
        }
        // The repeat row starts hidden; in add mode showDate shows it again once more than one
        // date is selected.
        ll_repeat.gone()
        repeatLine.gone()
        // On first setup the selection defaults to the PARAMS_DATE day, and showDate then fills
        // request.actualDayList and re-runs check().
        if (curChoiceDate == null) {
            curChoiceDate =  ChooseDateDialog.Result.createDef(LocalDate(date))
            showDate()
        }
        // In add mode there is nothing to delete, so delete is hidden and the keyboard opens on
        // the name field after a 200 ms delay.
        if (!isEditMode()) {
            vSpace.gone()
            delete.gone()
            et_name.requestFocus()
            et_name.postDelayed({
                KeyBoardUtils.open(et_name)
            }, 200)
        }

        back?.let {
            it.shakeClickNoMsg {
                onBackPressed()
            }
        }

        ivRepeatHelp.shakeClickNoMsg {
            val dialog = TaskRepeatDialog.newInstance()
            dialog.show(supportFragmentManager)
        }
        delete.shakeClickNoMsg {
            // A task with a groupId asks for a ChooseRangeType range and deletes with it; any
            // other task gets a confirm prompt and deletes only Single.
            if (data?.groupId != null) {
                ChooseRangDialog.newInstance(
                    "此任务为周期任务，请选择删除范围",
                    onSelectedListener = {
                        mViewModel.deleteRewardBatch(it)
                    }).show(supportFragmentManager)
            } else {
                Dialogs.showDeletePrompt(
                    this,
                    data?.name ?: "",
                    object : Dialogs.DialogCallback() {
                        override fun onConfirm(any: Any?) {
                            mViewModel.deleteRewardBatch(ChooseRangeType.Single)
                        }
                    })
            }
        }
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty or whitespace-only text sets the name to null, which disables save.
                if (s != null && s.isNotBlank()) {
                    mViewModel.request.name = s.toString().trim()
                } else {
                    mViewModel.request.name = null
                }
                check()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        ll_name?.let {
            it.shakeClickNoMsg {
                // Reuses the cached list when it is not empty; otherwise getAllTask loads it, and
                // the allTasks observer at the end of initView opens the chooser when the data
                // arrives.
                if (!modify) {
                    if (mViewModel.allTasks.value?.isNotEmpty() == true) showChooseTaskDialog() else mViewModel.getAllTask()
                } else {
                    //修改过任务、从修改页面进来的
                    mViewModel.getAllTask()
                }
            }
        }

        tvTaskManager?.let {
            it.shakeClickNoMsg {
                var intent = Intent(this, UserTaskActivity::class.java)
                // UserTaskActivity gets the edited task's start date, or else the request's start
                // date.
                intent.putExtra("PARAMS_DATE", data?.startDateTime ?: mViewModel.request.startDateTime)
                startActivityForResult(intent, TO_USERTASK)
            }
        }
        ll_time?.let {
            it.shakeClickNoMsg {
                // The time dialog is seeded from whichever target matches the mode; only add mode
                // re-runs check(), because edit mode already enabled save.
                var currentTime =
                    if (data == null) mViewModel.request.startTaskTime else mViewModel.edit.startTaskTime
                DialogUtils.showStartTimeDialog(this, currentTime, object : OnStartTimeCallBackListener {
                        override fun onStartTimeCallBack(timeStampFromZero: Long) {
                            tv_start_time.text = TimeUtils.getHourAndMinute(timeStampFromZero)
                            tv_start_time.setTextColor(resources.getColor(R.color.taskrewardstu_000000_80))
                            if (data == null) {
                                mViewModel.request.startTaskTime = timeStampFromZero
                                check()
                            } else {
                                mViewModel.edit.startTaskTime = timeStampFromZero
                            }
                            tv_start_time.requestFocus()
                        }
                    }
                )
            }
        }
        ll_continue?.let {
            it.shakeClickNoMsg {
                // Same mode split as the start time, for the task duration.
                var currentTime =
                    if (data == null) mViewModel.request.continueTime else mViewModel.edit.continueTime
                DialogUtils.showTimeLongDialog(this, currentTime, object : OnTimeLongCallBackListener {
                    override fun onTimeLongConfirm(timeLong: Long) {
                        tv_continue_time.text = TimeUtils.getContinueTime(timeLong)
                        if (data == null) {
                            mViewModel.request.continueTime = timeLong
                            check()
                        } else {
                            mViewModel.edit.continueTime = timeLong
                        }
                    }
                })
            }
        }
        ll_date?.let {
            it.shakeClickNoMsg {
                if (data != null) {
                    showToast("编辑任务不能修改日期")
                    return@shakeClickNoMsg
                }
                // The dialog starts from the current selection, and showDate applies the result to
                // the label, the repeat row and request.actualDayList.
                DialogUtils.showChooseDateDialog(context, curChoiceDate) { result: ChooseDateDialog.Result ->
                    curChoiceDate = result
                    showDate()
                }
            }
        }

        save?.let {
            it.shakeClickNoMsg {
                if (data == null) {
                    // A zero duration is rejected before any request is sent.
                    if (0L == mViewModel.request.continueTime) {
                        showToast("持续时间不能为0");
                        return@shakeClickNoMsg
                    }
                    // More than one selected date counts as a repeat. With 2 dates this is true
                    // and createReward runs with no duplicate check; with 1 date, repeatCheck
                    // tests that single day.
                    val repeatSwitch = (mViewModel.request.actualDayList?.size ?: 0) > 1
                    mViewModel.request.rewardStar = input_star.current
                    mViewModel.request.name = et_name.text.toString().trim()
                    // The switch state is copied only when the repeat row is visible, which in add
                    // mode means more than one date.
                    if (ll_repeat.visibility == View.VISIBLE) {
                        mViewModel.request.setRepeatSwitch(sbRepeat.isChecked)
                    }
                    if (!repeatSwitch) {
                        // The first callback runs when no duplicate is found; the second gets a
                        // message (null falls back to a default) and creates only if the user
                        // confirms. This path passes 1 as the last argument, and the edit path
                        // passes 2.
                        mViewModel.repeatCheck(
                            RepeatCheckReq(
                                null,
                                mViewModel.request.actualDayList!![0],
                                null,
                                null,
                                mViewModel.request.name,
                                mViewModel.request.type,
                                1
                            ),
                            {
                                mViewModel.createReward()
                            },
                            {
                                Dialogs.showCreateRepeatPrompt(
                                    context,
                                    "继续创建",
                                    it ?: "任务已存在相同名称，是否继续？",
                                    object : Dialogs.DialogCallback() {
                                        override fun onConfirm(any: Any?) {
                                            mViewModel.createReward()
                                        }
                                    })
                            }
                        )
                    } else {
                        mViewModel.createReward()
                    }
                } else {
                    // The edit path applies the same zero-duration guard, then checks for
                    // duplicates using the edited task's id, qualityType and type.
                    if (0L == mViewModel.edit.continueTime) {
                        showToast("持续时间不能为0");
                        return@shakeClickNoMsg
                    }
                    mViewModel.edit.rewardStar = input_star.current
                    mViewModel.edit.name = et_name.text.toString().trim()
                    mViewModel.repeatCheck(
                        RepeatCheckReq(
                            data!!.qualityType,
                            mViewModel.edit.startDateTime,
                            null,
                            data!!.id,
                            mViewModel.edit.name,
                            data!!.type,
                            2
                        ),
                        { //不存在名称重复
                            // Runs after the duplicate check passes or the user confirms, and
                            // routes the edit by whether the task belongs to a group.
                            requestEditRewardBatch(data!!)
                        },
                        {
                            Dialogs.showCreateRepeatPrompt(
                                context,
                                "继续编辑",
                                it ?: "编辑任务已存在相同名称，是否继续？",
                                object : Dialogs.DialogCallback() {
                                    override fun onConfirm(any: Any?) {
                                        requestEditRewardBatch(data!!)
                                    }
                                })
                        }
                    )
                }
            }
        }

        // Any new value of allTasks opens the chooser, so every getAllTask call ends in the
        // dialog.
        mViewModel.allTasks.observe(this) {
            showChooseTaskDialog()
        }
    }

    /**
     * A grouped task asks for the edit range and re-reads stars and name from the views just
     * before editRewardBatch; an ungrouped task is edited as Single.
     */
    private fun requestEditRewardBatch(data: DailyTaskDto) {
        if (data.groupId != null)
            ChooseRangDialog.newInstance(
                "此任务为周期任务，请选择修改范围",
                onSelectedListener = { type: ChooseRangeType ->
                    mViewModel.edit.rewardStar = input_star.current
                    mViewModel.edit.name = et_name.text.toString().trim()
                    mViewModel.editRewardBatch(type)
                }).show(supportFragmentManager)
        else {
            mViewModel.editRewardBatch(ChooseRangeType.Single)
        }
    }

    fun showChooseTaskDialog() {
        // Passes a copy of the cached list; a null list is passed through as null.
        DialogUtils.showAddTaskDialog(this, mViewModel.allTasks.value?.toMutableList(), null, object :
            OnChooseTaskCallBackListener {
            override fun onChooseTask(taskBean: UserTaskBean?) {
                // A null pick is ignored, leaving the current template and fields as they are.
                if (taskBean == null) return
                checkTask = taskBean
                setTask(taskBean)
            }

            override fun dissmiss() {
                // On dismiss, hides the soft keyboard only if it is shown.
                if (KeyBoardUtil.isKeyboardShown(context, window.decorView)) {
                    SoftInputUtil.hideSoftInput(context)
                }
            }
        })
    }

    /**
     * Applies a picked template to the views and to the target for the current mode.
     */
    private fun setTask(task: UserTaskBean) {
        et_name.setText(task.taskName)
        try {
            et_name.setSelection(et_name.text?.length ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // taskType 1 keeps the current stars and clears studentTaskId in add mode; other types
        // apply the template's star scale and link studentTaskId to its taskId.
        if (task.taskType == 1) {
            if(data==null){
                mViewModel.request.studentTaskId = null
            }
        } else {
            if (task.rewardStar > 3) {
                input_star.maxStar = 10
            } else {
                input_star.maxStar = 3
            }
            input_star.setText(task.rewardStar)
            if(data==null){
                mViewModel.request.studentTaskId = task.taskId
            }
        }
        // Add mode copies label, labelId, name and stars into request and re-evaluates save; edit
        // mode writes only name and stars into edit, and the !! there requires a non-null
        // taskName.
        if (data == null) {
            mViewModel.request.label = task.taskLabelName ?: ""
            mViewModel.request.labelId = task.taskLabelId
            mViewModel.request.name = task.taskName
            mViewModel.request.rewardStar = task.rewardStar
            check()
        } else {
            mViewModel.edit.name = task.taskName!!
            mViewModel.edit.rewardStar = task.rewardStar
        }
    }

    private fun check() {
        // Save is enabled only when actualDayList, name and continueTime are all non-null; the
        // single-argument check returns true for null, so each term reads "not missing".
        save.isEnabled =
            !check(mViewModel.request.actualDayList) && !check(mViewModel.request.name) && !check(
                mViewModel.request.continueTime
            )
    }

    private fun isEditMode(): Boolean {
        // Reads the intent extra again instead of the data field, which gives the same answer as
        // data != null after initView.
        return intent.getSerializableExtra("PARAMS_BEAN") != null
    }

    private fun showDate() {
        var str = ""
        // The !! relies on curChoiceDate being set before showDate runs, which both callers
        // ensure.
        var dateList = curChoiceDate!!.dateList
        if (!isEditMode()) {
            ll_repeat.show(dateList.size > 1)
            repeatLine.show(dateList.size > 1)
        }
        // Turns each LocalDate into epoch milliseconds for request.actualDayList and appends its
        // label; only the first entry has no separator, since str is still empty then.
        val list: java.util.ArrayList<Long> = java.util.ArrayList()
        dateList.forEach { date: LocalDate ->
            list.add(date.toDate().time)
            str += getDateString(date.toDate().time, TextUtils.isEmpty(str))
        }
        tv_start_date.text = str
        mViewModel.request.actualDayList = list
        check()
    }

    private fun getDateString(time: Long, isEmpty: Boolean): String? {
        val dateFormat = "MM月dd日"
        // The separator goes inside the format pattern, so later dates come out as "、" followed by
        // the date.
        var result: String = if (isEmpty) {
            time.formatToDateStr(dateFormat)
        } else {
            time.formatToDateStr("、$dateFormat")
        }
        // Appends a suffix for today, tomorrow or the day after. For example, selecting today and
        // tomorrow gives two entries, each with its suffix; dates further ahead get none.
        if (LocalDate(time).isEqualNow()) {
            result += "（今天）"
        } else if (LocalDate(time).isEqual(LocalDate.now().plusDays(1))) {
            result += "（明天）"
        } else if (LocalDate(time).isEqual(LocalDate.now().plusDays(2))) {
            result += "（后天）"
        }
        return result
    }

    override fun onBackPressed() {
        // Going back always reports RESULT_CANCELED, even if the task list was changed in
        // UserTaskActivity.
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun registerLiveData() {
        super.registerLiveData()
        // Create, edit and finish events show a toast, return RESULT_OK and close the screen;
        // errors only show a toast and leave the screen open for a retry.
        mViewModel.createState.observe(this) {
            showToast("创建每日任务成功" + it)
            setResult(RESULT_OK)
            finish()
        }
        mViewModel.editState.observe(this) {
            showToast("编辑每日任务成功" + it)
            setResult(RESULT_OK)
            finish()
        }
        mViewModel.finishState.observe(this) {
            showToast(it)
            setResult(RESULT_OK)
            finish()
        }
        mViewModel.errorState.observe(this) {
            showToast(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from UserTaskActivity sets modify; any other result is ignored.
        if (RESULT_OK != resultCode) return
        when (requestCode) {
            TO_USERTASK -> {
                modify = true
            }
        }
    }

    /**
     * Returns true when the value is missing, which is the opposite of what the name check
     * suggests.
     */
    private fun check(any: Any?): Boolean {
        return null == any
    }
}
