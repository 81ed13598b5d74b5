package com.xh.response.libcommon.base

import com.xh.response.libcommon.manager.LibUserManager
import com.yzy.http.HttpApiRequest
import com.yzy.http.HttpRequestMethod
import com.yzy.http.callback.IHttpApiRequest
import com.yzy.http.exception.FailBean
import com.yzy.http.exception.XhNetException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Builds the requests of one micro-service; subclasses set its server type (getApiRequest) and its
 * path key (warpApiPath).
 */
open class LibBaseRequestModel {

    /**
     * A new, empty request.
     */
    open fun getApiRequest(): IHttpApiRequest = HttpApiRequest()

    /**
     * The path under the server root: the service key, then [url] ("/api/...").
     */
    open fun warpApiPath(key: String, url: String, apiRequest: IHttpApiRequest): String =
        if (key.isEmpty()) url else "/$key$url"

    fun getRequest(method: HttpRequestMethod, path: String): IHttpApiRequest {
        val request = getApiRequest().setMethod(method)
        return request.setUrl(warpApiPath("", path, request))
    }

    /**
     * The flow [block] makes for the signed-in user's id. The user is read when the flow is
     * collected; with no one signed in the flow fails with an XhNetException.
     */
    fun <T> checkUserId(block: (userId: Long) -> Flow<T>): Flow<T> = flow {
        val userId = LibUserManager.get().userId
            ?: throw XhNetException(FailBean(-1, "no signed-in user", NO_USER_TIP), null, null)
        emitAll(block(userId))
    }

    companion object {
        const val NO_USER_TIP = "未获取到用户信息，请重新登录"
    }
}
