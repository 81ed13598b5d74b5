/*
 * Loads either the user's own tasks or a standard task catalogue, groups them into label
 * categories and publishes the result through LiveData. The standard path runs getUserGrade, then
 * getStandardTasks, then filterTaskByGrade. getStandardTasks rebuilds gradeList through
 * transformData before it chooses a grade, and filterTaskByGrade then fills each category's
 * filterTasks for that grade. standardOriginal, gradeList and checkGrade are shared by these
 * steps. Creating, editing and deleting go through request, which reports back via createState and
 * deleteState.
 */
package com.xh.module.taskrewardstu.modules.usertask.viewmodel

import androidx.lifecycle.MutableLiveData

import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.modules.usertask.bean.CreateMyTaskReqBean
import com.xh.module.taskrewardstu.modules.usertask.bean.GradeBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskCategoryBean
import com.xh.module.taskrewardstu.modules.usertask.model.UserTaskModel
import com.xh.module.taskrewardstu.utils.UuidUtil
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.base.core.requestNoLoading

class UserTaskViewModel : BaseViewModel() {
    val listData = MutableLiveData<MutableList<UserTaskCategoryBean>>()

    val isRefresh = MutableLiveData<Boolean>()

    val createState = MutableLiveData<String>()

    val gradeList = mutableListOf<GradeBean>()

    private var checkGrade: GradeBean? = null
    private var defaultGrade: GradeBean? = null

    var standardOriginal: MutableList<UserTaskCategoryBean> = mutableListOf()
    private val model = UserTaskModel()

    fun getCheckGrade(): GradeBean? {
        return checkGrade
    }

    fun setCheckGrade(checkGrade: GradeBean?) {
        this.checkGrade = checkGrade
    }

    fun getDefaultGrade(): GradeBean? {
        return defaultGrade
    }

    fun setDefaultGrade(defaultGrade: GradeBean?) {
        this.defaultGrade = defaultGrade
    }

    fun getUserTasks() {
        requestNoLoading(model.getUserAllTask()) {
            success {
                // Empties the previously published list in place before the new grouping replaces
                // it.
                listData.value?.clear()
                listData.value = transformData(it)
            }
            error {
                listData.value = null
            }
            completion {
                isRefresh.value = false
            }
        }
    }

    fun getUserGrade() {
        // A default grade found by an earlier call is reused, so the grade request runs at most
        // once while it succeeds.
        if (defaultGrade != null) {
            //已经有默认 不请求
            getStandardTasks()
            return
        }
        requestNoLoading(model.getUserGrade()) {
            success {
                defaultGrade = it
            }
            /**
             * 不管成功还是失败 都要请求
             */
            completion {
                getStandardTasks()
            }
        }
    }

    private fun getStandardTasks() {
        isRefresh.value = true
        requestNoLoading(model.getStandardTasks()) {
            success {
                // When listData holds the previous standardOriginal instance, that old list is
                // emptied here before being replaced.
                listData.value?.clear()
                standardOriginal = transformData(it)
                // A grade the user already selected is kept. Otherwise the code prefers the grade
                // matching the default's gradeId and falls back to the first grade. For example,
                // default id 3 with grade ids [1, 3] selects 3, while default id 5 selects 1. An
                // empty gradeList leaves null.
                if (checkGrade == null) {
                    if (defaultGrade == null) {
                        checkGrade = gradeList.firstOrNull()
                    } else {
                        checkGrade = gradeList.firstOrNull { it.gradeId == defaultGrade?.gradeId } ?: gradeList.firstOrNull()
                    }
                }
                filterTaskByGrade(checkGrade)
            }
            error { listData.value = null }
            completion { isRefresh.value = false }
        }
    }

    /**
     * Each category's filterTasks is rebuilt in place, keeping only tasks whose periodId equals
     * the selected gradeId, so a null grade keeps only tasks with a null periodId. The same
     * standardOriginal instance is then republished.
     */
    fun filterTaskByGrade(gradeBean: GradeBean?) {
        checkGrade = gradeBean
        standardOriginal.forEach {
            it?.filterTasks?.clear()
            it?.userTasks?.forEach { task ->
                if (checkGrade?.gradeId == task?.periodId) {
                    it.filterTasks?.add(task)
                }
            }
        }
        listData.value = standardOriginal
    }

    /**
     * 按标签分组任务并收集年级列表，结果按 sort 排序
     */
    private fun transformData(tasks: List<UserTaskBean>?): MutableList<UserTaskCategoryBean> {
        // mutableMapOf keeps insertion order, so categories start in the order their label first
        // appears.
        val tempMap = mutableMapOf<Int?, UserTaskCategoryBean>()
        val periodMap = hashMapOf<Int?, String>()
        // gradeList is cleared on every call, including from getUserTasks, so it always reflects
        // the most recently loaded task list.
        gradeList.clear()
        tasks?.forEach { task ->
            val labelId = task?.taskLabelId
            if (tempMap.containsKey(labelId)) {
                tempMap[labelId]?.userTasks?.add(task)
            } else {
                tempMap[labelId ?: 0] = UserTaskCategoryBean(
                    task?.taskLabelName,
                    task?.taskLabelId ?: 0,
                    mutableListOf(),
                    task?.imgUrl ?: "",
                    sort = task?.sort ?: 0
                ).apply {
                    userTasks?.add(task)
                }
            }
            // Adds one GradeBean per distinct periodId, in first-seen order.
            if (!periodMap.containsKey(task?.periodId)) {
                task?.let { periodMap[it.periodId] = it.period ?: "" }
                gradeList.add(GradeBean(task?.period, task?.periodId))
            }
        }
        val list = mutableListOf<UserTaskCategoryBean>()
        tempMap.entries.forEach { list.add(it.value) }
        if (list.size > 1) {
            // The sort value comes from the first task seen for each label, and sortBy is stable,
            // so ties keep first-appearance order.
            list.sortBy { it?.sort }
        }
        return list
    }

    fun createMyTask(checkTaskBeans: MutableList<UserTaskBean>) {
        checkTaskBeans.forEach {
            // Each submitted task gets a fresh local id before the create request is built.
            it?.localId = UuidUtil.createLocalId()
        }
        val data = CreateMyTaskReqBean(checkTaskBeans)
        request(model.createMyTask(data)) {
            success {
                createState.value = it
            }
        }
    }

    private val deleteState = MutableLiveData<Int>()
    fun getDeleteState(): MutableLiveData<Int> {
        return deleteState
    }

    fun editUserTask(editTaskBean: UserTaskBean) {
        request(model.editUserTask(editTaskBean)) {
            success {
                createState.value = it
            }
        }
    }

    /**
     * categoryPosition indexes the list currently held by listData. The task is removed from that
     * category's userTasks, and the position is posted so observers can refresh that category.
     */
    fun deleteTask(categoryPosition: Int, taskBean: UserTaskBean?) {
        request(model.deleteTask(taskBean)) {
            success { json ->
                listData.value?.get(categoryPosition)?.userTasks?.remove(taskBean)
                deleteState.value = categoryPosition
            }
        }
    }
}
