/*
 * Request model base that stamps every request with a fixed server type and builds each API path
 * from this module's base-URL key.
 */
package com.xh.module.taskrewardstu.base

import com.xh.module.taskrewardstu.TaskRewardStuConst
import com.xh.response.libcommon.base.LibBaseRequestModel
import com.yzy.http.callback.IHttpApiRequest

open class BaseRequestModel : LibBaseRequestModel() {

    override fun getApiRequest(): IHttpApiRequest {
        return super.getApiRequest().setServerType("SA101021")
    }

    override fun warpApiPath(key: String, url: String, apiRequest: IHttpApiRequest): String {
        // The incoming key is discarded, so any key a caller passes has no effect.
        return super.warpApiPath(TaskRewardStuConst.KEY_BASE_URL, url, apiRequest)
    }

}
