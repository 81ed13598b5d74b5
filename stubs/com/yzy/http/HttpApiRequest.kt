/*
 * Stand-in for the company HTTP SDK's request (com.yzy.http.HttpApiRequest): plain holder of what
 * IHttpApiRequest describes.
 */
package com.yzy.http

import com.yzy.http.callback.IHttpApiRequest

open class HttpApiRequest : IHttpApiRequest {
    private var method = HttpRequestMethod.GET
    private var url = ""
    private var serverType: String? = null
    private val params = LinkedHashMap<String, Any?>()
    private var body: Any? = null

    override fun setServerType(serverType: String) = apply { this.serverType = serverType }
    override fun setMethod(method: HttpRequestMethod) = apply { this.method = method }
    override fun setUrl(url: String) = apply { this.url = url }
    override fun addParams(key: String, value: Any?) = apply { params[key] = value }
    override fun setParams(params: Any?) = apply { body = params }

    override fun getServerType() = serverType
    override fun getMethod() = method
    override fun getUrl() = url
    override fun getParams(): Map<String, Any?> = params
    override fun getBody() = body

    override fun toString() = "$method $serverType $url $params"
}
