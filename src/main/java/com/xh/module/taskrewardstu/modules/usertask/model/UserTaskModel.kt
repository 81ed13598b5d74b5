/*
 * Builds the student task-library HTTP calls, each returned as a cold Flow whose request is sent
 * only when collected. Every method goes through checkUserId, whose lambda receives the id used to
 * fill the URL path. It then builds a request with the inherited getRequest, captures the response
 * type with a Gson TypeToken, and emits what ApiRequestHelper.sendAsSuspend decodes. Where
 * catchInstance is used, an XhNetException gets a Chinese tip set on its failBean and is rethrown
 * to the collector; the other methods hand a tip string to catchXhNetTip.
 */
package com.xh.module.taskrewardstu.modules.usertask.model

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.http.request.DailyTaskDeleteRequest
import com.xh.module.taskrewardstu.modules.usertask.bean.CreateMyTaskReqBean
import com.xh.module.taskrewardstu.modules.usertask.bean.GradeBean
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.response.libcommon.extension.catchInstance
import com.xh.response.libcommon.extension.catchXhNetTip
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import com.yzy.http.exception.XhNetException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class UserTaskModel : BaseRequestModel() {
    /**
     * @Description 获取所有在用中的任务
     */
    fun getUserAllTask(): Flow<List<UserTaskBean>> = checkUserId {
        // The same id fills both the user and student slots, so an id of 42 gives
        // /api/v1/library/task/users/42/studentId/42/list/all; %d accepts only integral values.
        val path = String.format("/api/v1/library/task/users/%d/studentId/%d/list/all", it, it)
        val request = getRequest(HttpRequestMethod.GET, path)
        // The anonymous TypeToken subclass keeps the List<UserTaskBean> element type, which a
        // plain class literal would lose to erasure.
        val type = object : TypeToken<List<UserTaskBean>?>() {}.type
        // The list type is nullable so a null body can pass through, and the next map turns it
        // into an empty list.
        flow<List<UserTaskBean>?> { emit(ApiRequestHelper.sendAsSuspend(request, type)) }
            .map { list -> list ?: emptyList() }
            .catchInstance(XhNetException::class.java) {
                // The same exception is rethrown after the tip is set, so collectors still see the
                // failure, now carrying a readable message.
                it.failBean.tip = "获取任务列表失败"
                throw it
            }
    }

    /**
     * @Description 获取标准库
     */
    fun getStandardTasks(): Flow<List<UserTaskBean>> = checkUserId {
        // This path has only one %d slot, so the id fills just the user segment.
        val path = String.format("/api/v1/library/task/users/%d/sample/list", it)
        val request = getRequest(HttpRequestMethod.GET, path)
        val type = object : TypeToken<List<UserTaskBean>?>() {}.type
        flow<List<UserTaskBean>?> { emit(ApiRequestHelper.sendAsSuspend(request, type)) }
            .map { list -> list ?: emptyList() }
            .catchInstance(XhNetException::class.java) {
                it.failBean.tip = "获取标准任务库失败"
                throw it
            }
    }

    /**
     * @Description 获取任务列表
     */
    fun createTask(taskBean: UserTaskBean?): Any = checkUserId {
        val path = String.format("/api/v1/library/task/users/%d/studentId/%d/list/all", it, it)
        // This sends a GET to the same list path as getUserAllTask and adds userId as a parameter;
        // taskBean is not read.
        val request = getRequest(HttpRequestMethod.GET, path).addParams("userId", it)
        val type = object : TypeToken<List<UserTaskBean>?>() {}.type
        flow<List<UserTaskBean>?> { emit(ApiRequestHelper.sendAsSuspend(request, type)) }
            .map { list -> list ?: emptyList() }
            .catchInstance(XhNetException::class.java) {
                it.failBean.tip = "获取任务列表失败"
                throw it
            }
    }

    /**
     * @Description 新增一条任务
     */
    fun createMyTask(createMyTaskReqBean: CreateMyTaskReqBean): Flow<String> = checkUserId {
        val path = String.format("/api/v1/library/task/users/%d/studentId/%d/create", it, it)
        // setParams puts the request bean into the POST body.
        val request = getRequest(HttpRequestMethod.POST, path).setParams(createMyTaskReqBean)
        // The response is decoded as a plain String.
        val type = object : TypeToken<String>() {}.type
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(request, type)) }
            .catchInstance(XhNetException::class.java) { xException ->
                xException.failBean.tip = "创建我的任务失败"
                throw xException
            }
    }

    /**
     * @Description 获取用户年级
     */
    fun getUserGrade(): Flow<GradeBean> = checkUserId {
        val path = String.format("/api/v1/configure/users/%d/student/%d/info", it, it)
        val request = getRequest(HttpRequestMethod.GET, path)
        val type = object : TypeToken<GradeBean>() {}.type
        flow<GradeBean> { emit(ApiRequestHelper.sendAsSuspend(request, type)) }
            .catchInstance(XhNetException::class.java) {
                it.failBean.tip = "获取用户年级失败"
                throw it
            }
    }

    /**
     * @Description 删除每日任务
     */
    fun deleteReward(request: DailyTaskDeleteRequest): Flow<String> = checkUserId {
        // This path is built with a string template rather than format, under the daily-task path,
        // with a single id slot.
        val path = "/api/v1/daily/task/users/$it/delete"
        val apiRequest = getRequest(HttpRequestMethod.POST, path).setParams(request)
        val type = object : TypeToken<String>() {}.type
        // catchXhNetTip receives the failure text here, in place of the explicit catchInstance
        // block used above.
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(apiRequest, type)) }.catchXhNetTip("删除每日任务失败")
    }


    /**
     * @Description 编辑任务
     */
    fun editUserTask(editTaskBean: UserTaskBean): Flow<String> = checkUserId {
        val path = String.format("/api/v1/library/task/users/%d/studentId/%d/update", it, it)
        val request = getRequest(HttpRequestMethod.POST, path).setParams(editTaskBean)
        val type = object : TypeToken<String>() {}.type
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(request, type)) }.catchXhNetTip("编辑任务失败")
    }


    /**
     * @Description 删除任务
     */
    fun deleteTask(editTaskBean: UserTaskBean?): Flow<String> = checkUserId {
        // editTaskBean may be null and is passed on as the body unchanged.
        val path = String.format("/api/v1/library/task/users/%d/studentId/%d/delete", it, it)
        val request = getRequest(HttpRequestMethod.POST, path).setParams(editTaskBean)
        val type = object : TypeToken<String>() {}.type
        flow<String> { emit(ApiRequestHelper.sendAsSuspend(request, type)) }.catchXhNetTip("删除任务失败")
    }


    /**
     * @Description 任务名称查询
     */
    fun judgeName(taskNames: List<String>, editTaskId: String?): Flow<String> =
        checkUserId {
            // %s formats the id through its toString, so this path accepts any id type, unlike the
            // %d paths above.
            val path =
                String.format(
                    "/api/v1/library/task/users/%s/studentId/%s/task/name/judge",
                    it,
                    it
                )
            // The candidate names and the nullable id of the task being edited go together in one
            // JudgeTaskNameRequest body.
            val request = getRequest(HttpRequestMethod.POST, path).setParams(
                JudgeTaskNameRequest(
                    taskNames, editTaskId
                )
            )
            val type = object : TypeToken<String>() {}.type
            flow<String> { emit(ApiRequestHelper.sendAsSuspend(request, type)) }.catchXhNetTip("任务名称查询失败")
        }
}
