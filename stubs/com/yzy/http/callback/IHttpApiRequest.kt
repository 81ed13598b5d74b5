/*
 * Stand-in for the company HTTP SDK's request description (com.yzy.http.callback.IHttpApiRequest):
 * a chainable builder that ApiRequestHelper sends.
 */
package com.yzy.http.callback

import com.yzy.http.HttpRequestMethod

interface IHttpApiRequest {
    /** Micro-service id; the server root is looked up for it when the request is sent. */
    fun setServerType(serverType: String): IHttpApiRequest

    fun setMethod(method: HttpRequestMethod): IHttpApiRequest

    /** A path under the server root ("/key/api/..."), or an absolute http(s) URL. */
    fun setUrl(url: String): IHttpApiRequest

    /** Query parameter for GET and DELETE; for POST and PUT without setParams, a field of the JSON body. */
    fun addParams(key: String, value: Any?): IHttpApiRequest

    /** Object sent as the JSON body of POST and PUT. */
    fun setParams(params: Any?): IHttpApiRequest

    fun getServerType(): String?
    fun getMethod(): HttpRequestMethod
    fun getUrl(): String
    fun getParams(): Map<String, Any?>
    fun getBody(): Any?
}
