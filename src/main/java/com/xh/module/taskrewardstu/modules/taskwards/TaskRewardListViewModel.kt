/*
 * Loads one day's task list, tracks which task is marked important, and publishes results and row
 * positions to the screen through LiveData. Delete, important, cancel-important and self-comment
 * calls use the day stored by getRewardList and return silently until it has run. When today's
 * list loads, run posts the run Runnable on the main handler at the nearest task start or end.
 * checkAll then publishes the rows currently in progress and calls run again, so the check repeats
 * until no boundary is left today. Copying, the daily summary, messages and recommendations are
 * separate requests feeding their own LiveData.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import androidx.lifecycle.MutableLiveData
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.helper.UserRelationHelper
import com.xh.module.taskrewardstu.http.request.DailyTaskCopyRequest
import com.xh.module.taskrewardstu.http.request.DailyTaskCreateRequest
import com.xh.module.taskrewardstu.http.request.DailyTaskDeleteRequest
import com.xh.module.taskrewardstu.http.request.DailyTaskSelfCommentRequest
import com.xh.module.taskrewardstu.http.response.DailyTaskDto
import com.xh.module.taskrewardstu.http.response.DailyTaskResponse
import com.xh.module.taskrewardstu.manager.UserManager
import com.xh.module.taskrewardstu.modules.message.model.MessageListResp
import com.xh.module.taskrewardstu.modules.message.model.MessageModel
import com.xh.module.taskrewardstu.modules.message.model.RedDotResp
import com.xh.module.taskrewardstu.modules.models.BatchReqModel
import com.xh.module.taskrewardstu.modules.operate.dialog.ChooseRangeType
import com.xh.module.taskrewardstu.modules.webview.DailyRecommendHelper
import com.xh.module.taskrewardstu.modules.webview.DailyRecommendRes
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.module.taskrewardstu.utils.UuidUtil
import com.xh.response.ext.isAfterNow
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.base.core.requestNoLoading
import com.xh.response.libcommon.extension.toast
import com.xh.xhcore.common.base.XhBaseApplication
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onStart
import org.joda.time.LocalDate

class TaskRewardListViewModel : BaseViewModel() {
    /**
     * Job of the latest getRewardList request; set to null once it succeeds, and cancelJob cancels
     * it.
     */
    var job: Job? = null
    private val model = TaskRewardListModel()
    private val batModel = BatchReqModel()
    private val messageModel = MessageModel()

    /**
     * Day start time last passed to getRewardList; null until the first load, which turns the
     * mutation methods into no-ops.
     */
    private var time: Long? = null
    /**
     * Id of the task whose important flag is 1; set and cleared locally by the success handlers
     * instead of reloading the list.
     */
    var importantId: String? = null
    val listState: MutableLiveData<List<DailyTaskDto>> = MutableLiveData()
    val positions: MutableLiveData<List<Int>> = MutableLiveData()
    val errorState: MutableLiveData<String> = MutableLiveData()
    val deleteState: MutableLiveData<Int> = MutableLiveData()
    val importantStates: MutableLiveData<List<Int>> = MutableLiveData()
    val copyState: MutableLiveData<String> = MutableLiveData()
    val messageDtoList: MutableLiveData<Pair<LocalDate, MessageListResp>> = MutableLiveData()
    val commentState: MutableLiveData<Int> = MutableLiveData()
    val messageRed: MutableLiveData<Pair<LocalDate, RedDotResp>> = MutableLiveData()
    val historyState: MutableLiveData<DailyEvaluationBean> = MutableLiveData()
    private val deleteRequest = DailyTaskDeleteRequest(UuidUtil.createLocalId(), 0L, "")
    private val selfCommentRequest =
        DailyTaskSelfCommentRequest(1, UuidUtil.createLocalId(), 0L, "", 1)
    val dailyRecommend: MutableLiveData<DailyRecommendRes> = MutableLiveData()

    /**
     * 取消轮询任务
     */
    fun cancelJob() {
        // Removes a pending check before cancelling the request, so no timer fires for a list that
        // is being dropped.
        cancel()
        job?.cancel()
    }

    fun getRewardList(time: Long) {
        this.time = time
        // Clears any check scheduled for the previous day before loading, and importantId is reset
        // so it only reflects the new list.
        cancel()
        importantId = null
        job = requestNoLoading(getRewardListModel(time)) {
            success {
                job = null
                // An empty or null list is still published, but it is neither scanned nor
                // scheduled.
                if (it.dailyTaskDtoList.isNullOrEmpty()) {
                    listState.value = it.dailyTaskDtoList
                    return@success
                }
                listState.value = it.dailyTaskDtoList
                // If several tasks have important == 1, the last one in the list wins.
                it.dailyTaskDtoList?.forEach { dto ->
                    if (dto.important == 1) importantId = dto.id
                }
                // Only today's list is scheduled, because run and checkAll measure startTaskTime
                // against milliseconds since the start of today.
                if (time == TimeUtils.getStartOfToday()) run()
            }
            error {
                errorState.value = it.message
            }
        }
    }

    private fun getRewardListModel(time: Long): Flow<DailyTaskResponse> {
        return model.getRewardList(time)
    }

    /**
     * 批量删除
     */
    fun deleteRewardBatch(
        taskId: String,
        deleteType: ChooseRangeType,
        position: Int
    ) {
        val t = time ?: return
        request(batModel.deleteTask(taskId, t, deleteType.name)) {
            success {
                // Deleting the important task leaves no important task, so the id is cleared.
                if (taskId == importantId) importantId = null
                deleteState.value = position
            }
        }
    }

    fun setImportant(important: Boolean, studentTaskId: String, type: Int?, position: Int, other: Int? = null) {
        val t = time ?: return
        request(model.setImportant(important, studentTaskId, t, type)) {
            success {
                if (important) importantId = studentTaskId else importantId = null
                // Emits the positions to redraw: the changed row, plus other (the previous
                // important row) unless it is null or -1.
                importantStates.value = ArrayList<Int>().apply {
                    add(position)
                    other?.let {
                        if (-1 != other) add(other)
                    }
                }
            }
        }
    }

    fun cancelImportant(studentTaskId: String, position: Int) {
        val t = time ?: return
        request(model.cancelImportant(studentTaskId, t)) {
            success {
                importantId = null
                importantStates.value = ArrayList<Int>().apply {
                    add(position)
                }
            }
        }
    }

    fun comment(evaluation: Int, studentTaskId: String, type: Int, position: Int) {
        val t = time ?: return
        // The shared request object is overwritten field by field before each call.
        selfCommentRequest.comment = evaluation
        selfCommentRequest.startDateTime = t
        selfCommentRequest.studentTaskId = studentTaskId
        selfCommentRequest.type = type
        request(model.comment(selfCommentRequest)) {
            success { commentState.value = position }
        }
    }

    private fun cancel() {
        try {
            // Matched by identity, so this only removes postings of the single run Runnable below.
            XhBaseApplication.mMainHandler?.removeCallbacks(run)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Kept as one instance so removeCallbacks can find earlier postings of it.
     */
    private val run = Runnable {
        checkAll()
    }

    // 取距离下一个任务开始或结束最近的时间，到时再检查一次
    private fun run() {
        // Starts at one day as the no-candidate value. Example: now is 9:00 (32,400,000 ms), a
        // task starts at 9:30 and lasts 3,600,000 ms; the start gap 1,800,000 beats the end gap
        // 5,400,000, so delay becomes 1,800,000.
        var delay = TimeUtils.DAY
        val list = listState.value
        val now = System.currentTimeMillis() - TimeUtils.getStartOfToday()
        list?.forEach {
            var time = it.startTaskTime ?: return@forEach
            time -= now
            // Gaps below 1 ms are boundaries already passed and are ignored.
            if (1L <= time && time < delay) delay = time
            time = (it.startTaskTime ?: return@forEach) + it.continueTime - now
            if (1L <= time && time < delay) delay = time
        }
        // No start or end lies ahead today, so nothing is posted and the check loop stops.
        if (delay == TimeUtils.DAY) return
        try {
            XhBaseApplication.mMainHandler.postDelayed(run, delay)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkAll() {
        val list = listState.value ?: return
        if (list.isNullOrEmpty()) return

        // Milliseconds elapsed since the start of today, the same scale as startTaskTime.
        val now = System.currentTimeMillis() - TimeUtils.getStartOfToday()
        val positions = ArrayList<Int>()
        list.forEachIndexed { index, dto ->
            val startTime = dto.startTaskTime
            if (!dto.isComTask || startTime == null) return@forEachIndexed
            val continueTime = dto.continueTime
            // A 50,000 ms margin on each side marks tasks that are about to start or have just
            // ended as current, so a check that fires slightly early or late still catches them.
            // Only isComTask tasks with a start time are marked; the others follow taskStatus.
            if (startTime <= now + 50000 && (startTime + continueTime >= now - 50000))
                positions.add(index)
        }
        // Published even when empty, so rows that have just ended lose their current mark.
        this.positions.value = positions
        // Reschedules for the next boundary, which keeps the check loop going.
        run()
    }

    fun copyTasks(
        repeatSwitch: Int, copyList: List<DailyTaskDto>,
        dates: List<LocalDate>, time: Long?
    ) {
        val mDates = dates.map {
            // Each target date becomes an epoch millisecond value, so it can be compared with time
            // below.
            return@map it.toDate().time
        }.toMutableList()//LocalDate.toDate() 即为当天开始时间
        // Drops the day being viewed from the targets; a null time removes nothing.
        mDates.remove(time)
        // With no other date chosen, a toast is shown and no request is sent.
        if (mDates.isNullOrEmpty()) {
            "请选择要复制的日期".toast()
            return
        }

        val tasks = ArrayList<DailyTaskCreateRequest>()
        val request = DailyTaskCopyRequest(repeatSwitch, tasks)
        for (t in copyList) {
            // Every copied task gets the full list of target dates and a fresh localId; quality is
            // 1 only for type 1 tasks.
            tasks.add(
                DailyTaskCreateRequest(
                    mDates,
                    t.continueTime,
                    t.label ?: "",
                    t.labelId,
                    localId = UuidUtil.createLocalId(),
                    name = t.name,
                    remark = t.remark ?: "",
                    rewardStar = t.rewardStar,
                    startDateTime = t.startDateTime,
                    startTaskTime = t.startTaskTime,
                    studentId = UserManager.getInstance().getLongUserId(),
                    studentTaskId = t.id,
                    type = t.type,
                    qualityId = t.qualityId,
                    qualityType = t.qualityType,
                    studyTarget = t.studyTarget,
                    taskStatus = t.taskStatus,
                    catalogList = t.catalogList,
                    catalogJson = t.catalogJson,
                    quality = if (t.type == 1) 1 else null,
                    gradeId = t.gradeId,
                    gradeName = t.gradeName,
                    unit = t.unit,
                    endTaskTime = t.endTaskTime,
                    repeatSwitch = repeatSwitch,
                    groupId = t.groupId
                )
            )
        }
        request(model.copyTasks(request)) {
            success { copyState.value = it }
        }
    }

    fun getDailyEvaluationBean(list: List<DailyTaskDto>?) {
        if (list.isNullOrEmpty()) {
            // A null or empty list publishes null instead of a summary.
            historyState.value = null
            return
        } else {
            val totalTaskCount = list.size
            val totalRewardCount = list.sumBy { it.rewardStar }

            // Tasks with isComTask count as finished at doneStatus 3, the others at taskStatus 2.
            val finishList = list.filter { if (it.isComTask) it.doneStatus == 3 else it.taskStatus == 2 }
            val finishTaskCount = finishList.size
            var selfEvaluationCount = 0
            val gainCount = finishList.sumBy {
                // Self-evaluations are counted only among finished tasks, as a side effect of the
                // sum.
                if (it.evaluationSelf == 1) selfEvaluationCount++
                return@sumBy if (it.isComTask) it.actualRewardStar else it.rewardStar
            }
            // Example: 7 stars gained of 10 gives 0.7, the good icon; exactly 0.8 is still good
            // because the checks are strict. A total of 0 gives NaN (bad icon) or Infinity (great
            // icon).
            val finishRatio = gainCount * 1.0f / totalRewardCount
            val iconLevel = when {
                finishRatio > 0.8f -> R.mipmap.taskrewardstu_ic_home_task_great
                finishRatio > 0.6f -> R.mipmap.taskrewardstu_ic_home_task_good
                else -> R.mipmap.taskrewardstu_ic_home_task_bad
            }
            historyState.value = DailyEvaluationBean(
                iconLevel,
                finishTaskCount,
                gainCount,
                selfEvaluationCount
            )
        }
    }

    fun getMsgList(time: Long) {
        val date = LocalDate(time)
        // onStart collects the user-relation flow to completion before the message list request is
        // made.
        requestNoLoading(messageModel.getMsgList(date).onStart { UserRelationHelper.initUserRelation(false).collect() }) {
            success {
                messageDtoList.postValue(it)
                // The red dot is fetched only after the list succeeds, with the same date, so both
                // results carry matching dates.
                getRedDot(date)
            }
        }
    }

    private fun getRedDot(date: LocalDate) {
        requestNoLoading(messageModel.getRedDot(date)) {
            success { messageRed.postValue(it) }
        }
    }

    fun loadDailyRecommend(time: Long) {
        // 未来的日期不请求
        if (LocalDate(time).isAfterNow()) return
        // Failures are ignored by the empty catch, and dailyRecommend keeps its previous value.
        requestNoLoading(DailyRecommendHelper.getCount(time)) {
            success { dailyRecommend.value = it }
            catch { _, _ -> }
        }
    }
}
