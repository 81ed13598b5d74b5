/*
 * Fetches the treasure-vault H5 URL for the current user, keeps it in memory and opens it through
 * the router. openTreasure and both loadUrl overloads reuse the cached URL when it is set.
 * Otherwise they run loadUrlFromNet through the view model's request and store the value from its
 * success block before the callback. The network flow hands a null or empty URL to customError
 * rather than passing it on.
 */
package com.xh.module.taskrewardstu.helper

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.http.response.TakeH5UrlResponse
import com.xh.module.taskrewardstu.modules.RouterManager
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.exception.customError
import com.xh.response.libcommon.extension.catchXhNetTip
import com.xh.response.libcommon.extension.toast
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

object TaskRewardComHelper {
    fun openTreasure(context: Context, viewModel: LibBaseViewModel) {
        // This overload passes no error handler, so the toast only covers an empty URL delivered
        // through success.
        Treasure.loadUrl(viewModel) { url ->
            if (url.isEmpty()) {
                "宝物地址获取失败".toast()
            } else {
                RouterManager.openTreasure(url)
            }
        }
    }

    /**
     * 宝库
     */
    object Treasure : BaseRequestModel() {
        // Cached after the first successful load
        private var treasureUrl: String? = null

        fun loadUrl(viewModel: LibBaseViewModel, call: (url: String) -> Unit) {
            if (treasureUrl.isNullOrEmpty())
                viewModel.request(loadUrlFromNet()) {
                    success {
                        treasureUrl = it
                        call(it)
                    }
                }
            else
                call(treasureUrl!!)
        }

        /**
         * A two-argument call resolves to the overload above, so errorCall only runs when passed
         * explicitly, and never on the cached path.
         */
        fun loadUrl(
            viewModel: LibBaseViewModel,
            call: (url: String) -> Unit,
            errorCall: () -> Unit = {},
        ) {
            if (treasureUrl.isNullOrEmpty())
                viewModel.request(loadUrlFromNet()) {
                    success {
                        treasureUrl = it
                        call(it)
                    }
                    error { errorCall() }
                }
            else
                call(treasureUrl!!)
        }

        /**
         * The user id goes into the path, e.g. userId 42 gives
         * "/api/v1/configure/users/42/h5/url".
         */
        fun loadUrlFromNet(): Flow<String> =
            checkUserId { userId: Long ->
                val request = getRequest(
                    HttpRequestMethod.GET,
                    "/api/v1/configure/users/$userId/h5/url",
                )
                // The anonymous subclass keeps the generic type at runtime for Gson.
                val type = object : TypeToken<TakeH5UrlResponse>() {}.type
                flow {
                    emit(ApiRequestHelper.sendAsSuspend<TakeH5UrlResponse>(request, type))
                }.catchXhNetTip("获取宝库地址失败")
            }.map {
                val url = it.getUrl()
                if (url.isNullOrEmpty()) customError("获取宝库地址失败") else url
            }
    }
}
