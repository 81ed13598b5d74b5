/*
 * Fetches the current student's daily recommendations and opens their detail page. getCount and
 * loadUrlFromNet each wrap a GET request in a Flow built inside checkUserId, and catchXhNetTip
 * attaches a failure message to each. loadUrl caches the fetched H5 address in url, so later
 * openDetail calls skip the request. isShow gates the feature on environment and date.
 */
package com.xh.module.taskrewardstu.modules.webview

import com.google.gson.reflect.TypeToken
import com.xh.module.taskrewardstu.base.BaseRequestModel
import com.xh.module.taskrewardstu.http.response.TakeH5UrlResponse
import com.xh.module.taskrewardstu.modules.RouterManager
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.base.core.request
import com.xh.response.libcommon.exception.customError
import com.xh.response.libcommon.extension.catchXhNetTip
import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.provider.core.db.CPVDUserData
import com.yzy.http.ApiRequestHelper
import com.yzy.http.HttpRequestMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import org.joda.time.LocalDate

object DailyRecommendHelper : BaseRequestModel(){

    /**
     * Cached detail address, shared by every caller of this singleton. It is set only after a
     * successful fetch, and a null or empty value makes loadUrl fetch again.
     */
    private var url: String? = null

    fun isShow(): Boolean {
        // Outside production this always returns true. In production it returns true only after a
        // fixed date. A missing user counts as non-production.
        return !isProduction() || LocalDate.now().isAfter(LocalDate(2022, 5, 13))
    }

    /**
     * 是否生产
     */
    private fun isProduction() : Boolean{
        return CPVDUserData.getUser(XhBaseApplication.getXhBaseApplication())?.run {
            environment == 1
        }?: false
    }

    fun getCount(startTime: Long): Flow<DailyRecommendRes> {
        // The student id goes into the path and is also sent as both the userId and studentId
        // parameters.
        return checkUserId { studentId ->
            val request = getRequest(HttpRequestMethod.GET, "/api/v1/recommend/content/users/${studentId}/info")
                .addParams("userId", studentId)
                .addParams("studentId", studentId)
                .addParams("startTime", startTime)
            val type = object : TypeToken<DailyRecommendRes>() {}.type
            flow<DailyRecommendRes> {
                emit(ApiRequestHelper.sendAsSuspend(request, type))
            }.catchXhNetTip("获取每日精选失败")
        }
    }

    /**
     * 打开详情
     */
    fun openDetail(viewModel: LibBaseViewModel){
        viewModel.loadUrl({
            RouterManager.openDailyRecommendDetail(it)
        })
    }

    private fun LibBaseViewModel.loadUrl(
        call : (String) -> Unit,
        errorCall : () -> Unit = {},
    ){
        if (!url.isNullOrEmpty()){
            call.invoke(url!!)
        }else{
            // On failure only errorCall runs, which openDetail leaves as a no-op. url stays unset,
            // so the next call retries the request.
            request(loadUrlFromNet()){
                success {
                    url = this
                    call.invoke(this)
                }
                error {
                    errorCall.invoke()
                }
            }
        }
    }

    /**
     * 从网络获取每日推荐地址
     */
    private fun loadUrlFromNet(): Flow<String> {
        return checkUserId { studentId ->
            val request = getRequest(HttpRequestMethod.GET, "/api/v1/configure/users/${studentId}/h5/url")
            val type = object : TypeToken<TakeH5UrlResponse>() {}.type
            flow<TakeH5UrlResponse> {
                emit(ApiRequestHelper.sendAsSuspend(request, type))
            }.catchXhNetTip("获取每日推荐地址失败")
        }.map {
            // A null or empty recommend URL becomes an error, so loadUrl never caches an empty
            // address.
            it.getRecommendUrl()?.takeIf{ recommendUrl ->
                recommendUrl.isNotEmpty()
            }?:customError("获取每日推荐地址失败")
        }
    }
}
