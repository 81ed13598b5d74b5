/*
 * Keeps one create request and one edit request that the screen fills in, and sends them through
 * model flows with the shared request helper. Each result is posted to a LiveData field: created,
 * finished, or error. Both requests share one local id that is made once for each ViewModel
 * instance. It also loads the user's tasks and flattens them into a list with a header row before
 * each label's tasks.
 */
package com.xh.module.taskrewardstu.modules.operate

import androidx.lifecycle.MutableLiveData
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.http.request.DailyTaskCreateRequest
import com.xh.module.taskrewardstu.http.request.DailyTaskEditRequest
import com.xh.module.taskrewardstu.http.request.RepeatCheckReq
import com.xh.module.taskrewardstu.modules.models.BatchReqModel
import com.xh.module.taskrewardstu.modules.operate.dialog.ChooseRangeType
import com.xh.module.taskrewardstu.modules.taskwards.TaskRewardListModel
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryBean
import com.xh.module.taskrewardstu.modules.usertask.model.UserTaskModel
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.utils.UuidUtil
import com.xh.response.libcommon.base.core.request

class OperateTaskRewardViewModel : BaseViewModel() {

    private val model = TaskRewardListModel()
    private val batModel = BatchReqModel()
    /**
     * Generated once, so the create request and the edit request carry the same local id for the
     * life of this ViewModel.
     */
    private val uuid = UuidUtil.createLocalId()
    /**
     * The screen mutates this object's fields before calling createReward, which sends it exactly
     * as it stands.
     */
    val request: DailyTaskCreateRequest = DailyTaskCreateRequest(
        null,
        1800000L,
        "",
        0,
        uuid,
        null,
        "",
        0,
        TimeUtils.getStartOfToday(),
        null,
        0L,
        null
    )
    val createState = MutableLiveData<String?>()
    val editState = MutableLiveData<String?>()
    val finishState = MutableLiveData<String?>()
    val errorState = MutableLiveData<String?>()
    /**
     * Shared, mutable state: editRewardBatch writes editType into it, and deleteRewardBatch reads
     * studentTaskId and startDateTime from it.
     */
    val edit = DailyTaskEditRequest(
        1800000L,
        uuid,
        "",
        "",
        0,
        null,
        null,
        null
    )

    var list : List<UserTaskBean>? = null

    val allTasks = MutableLiveData<List<UserTaskBean>?>()
    private val allTaskModel: UserTaskModel = UserTaskModel()


    fun createReward() {
        val flow = model.createReward(request)
        request(flow) {
            success {
                // Posts whatever string the create flow returns, which may be null.
                createState.value = it
            }
            error {
                errorState.value = it.message
            }
        }
    }

    fun getAllTask() {
        val flow = allTaskModel.getUserAllTask()
        request(flow) {
            success {
                // Posts the flattened header-plus-tasks list, not the raw list from the server.
                allTasks.value = transformData(it)
            }
        }
    }

    fun deleteRewardBatch(deleteType: ChooseRangeType) {
        // If the task id or start time was never set, the call returns without any request and
        // posts nothing to any LiveData.
        edit.studentTaskId ?: return
        edit.startDateTime ?: return

        val flow = batModel.deleteTask(
            taskId = edit.studentTaskId!!,
            dayTime = edit.startDateTime!!,
            deleteType = deleteType.name
        )
        request(flow) {
            success {
                finishState.value = "删除每日任务成功"
            }
            error {
                errorState.value = it.message
            }
        }
    }

    fun repeatCheck(
        request: RepeatCheckReq,
        successCallback: () -> Unit,
        failCallback: (msg: String) -> Unit
    ) {
        val flow = batModel.repeatCheck(request)
        request(flow) {
            success {
                successCallback()
            }
            // This one business code goes to failCallback with the server's message instead of
            // errorState, so the caller can react to it in place. Other failures still go to
            // errorState.
            onBusinessCode(10101020304L) { biz, _ ->
                failCallback(biz.msg)
            }

            error {
                errorState.value = it.message
            }
        }
    }

    fun editRewardBatch(editType: ChooseRangeType) {
        // Written into the shared edit object before sending, so the value stays set for any later
        // call.
        edit.editType = editType.name
        val flow = batModel.editTask(edit)
        request(flow) {
            success {
                finishState.value = "编辑每日任务成功"
            }
            error {
                errorState.value = it.message
            }
        }
    }

    /**
     * 数据转换
     */
    private fun transformData(list: List<UserTaskBean>?): MutableList<UserTaskBean>? {
        // LinkedHashMap keeps labels in the order they first appear in the input.
        val categories = LinkedHashMap<Int, UserTaskCategoryBean>()

        val periodNames = HashMap<Int?, String>()

        list?.forEach {
            if (categories.containsKey(it?.taskLabelId)) {
                val category = categories[it?.taskLabelId]
                category?.userTasks?.add(it)
            } else {
                val category = UserTaskCategoryBean(
                    taskLabelName = it?.taskLabelName,
                    taskLabelId = it?.taskLabelId ?: 0,
                    userTasks = mutableListOf(),
                    imgUrl = it?.imgUrl ?: "",
                    sort = it?.sort ?: 0
                )
                category.userTasks?.add(it)
                categories[it?.taskLabelId ?: 0] = category
            }

            if (!periodNames.containsKey(it?.periodId) && it != null) {
                periodNames[it.periodId] = it.period ?: ""
            }
        }

        val expandedList = mutableListOf<UserTaskCategoryBean>()
        for ((_, value) in categories) {
            expandedList.add(value)
        }

        // 按分组的sort字段排序
        if (expandedList.size > 1) {
            // sortBy is stable, so labels with equal sort keep their first-appearance order.
            expandedList.sortBy { it?.sort }
        }

        val outputList = mutableListOf<UserTaskBean>()

        for (category in expandedList) {
            val isEmpty = category?.userTasks?.isEmpty() == true

            if (isEmpty) {
                continue
            }

            // A header row has the label name as taskName and a null taskId, which tells it apart
            // from real tasks. For example, A(label 2, sort 5), B(label 1, sort 1), C(label 2)
            // become [header 1, B, header 2, A, C].
            outputList.add(
                UserTaskBean().apply {
                    taskName = category?.taskLabelName
                    taskId = null
                    this.imgUrl = category?.imgUrl
                }
            )

            outputList.addAll(category!!.userTasks!!)
        }

        return outputList
    }
}
