/*
 * Opens the add-custom-task dialog once the task category labels are on hand. The labels come from
 * the user's system config endpoint on first use. After that they stay in memory inside Label, so
 * later dialogs open without a new request. The dialog is built only from the success branch of
 * the request.
 */
package com.xh.module.taskrewardstu.modules.usertask.helper

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.modules.usertask.bean.ConfigureResponse
import com.xh.module.taskrewardstu.modules.usertask.bean.TaskLabelInfo
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean
import com.xh.module.taskrewardstu.modules.usertask.dialog.AddCustomTaskDialog
import com.xh.module.taskrewardstu.modules.usertask.dialog.OnAddCustomTaskCallBack
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.extension.catchXhNetTip
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

object CustomTaskHelper : BaseRequestModel() {
    /**
     * 任务分类标签，获取成功后缓存，之后直接使用缓存
     */
    object Label : BaseRequestModel() {
        /**
         * Null means not yet loaded. An empty list still counts as loaded, so it is never fetched
         * again.
         */
        private var taskLabelInfo: List<TaskLabelInfo>? = null
        fun loadLabel(viewModel: LibBaseViewModel, call: (List<TaskLabelInfo>) -> Unit) {
            // A cached list calls back at once. Otherwise the callback runs only after a
            // successful request, which also fills the cache.
            taskLabelInfo?.let(call) ?: viewModel.request(
                loadLabelFromNet()
            ) {
                success {
                    taskLabelInfo = it
                    call(it)
                }
            }
        }

        fun loadLabelFromNet(): Flow<List<TaskLabelInfo>> = checkUserId {
            val request = getRequest(HttpRequestMethod.GET, "/api/v1/configure/users/$it/system/config")
            val type = object : TypeToken<ConfigureResponse>() {}.type
            flow<ConfigureResponse> {
                emit(ApiRequestHelper.sendAsSuspend(request, type))
            }.catchXhNetTip("获取分类失败")
        }.map { it.taskLabelInfoList ?: arrayListOf() }
    }

    fun showAddCustomTask(
        context: Context,
        viewModel: LibBaseViewModel,
        taskBean: UserTaskBean,
        onAddCustomTaskCallBack: OnAddCustomTaskCallBack
    ) {
        Label.loadLabel(viewModel) { list: List<TaskLabelInfo> ->
            runCatching {
                AddCustomTaskDialog(
                    context,
                    list,
                    taskBean,
                    onAddCustomTaskCallBack,
                ).show()
            }

        }
    }
}
