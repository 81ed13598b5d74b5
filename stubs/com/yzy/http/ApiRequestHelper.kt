/*
 * Stand-in for the company HTTP SDK's sender (com.yzy.http.ApiRequestHelper): sends an
 * IHttpApiRequest over OkHttp and unwraps the server envelope {"code":0,"msg":"","data":...}
 * into the given type. code != 0, an HTTP error or a network failure throws XhNetException.
 */
package com.yzy.http

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xh.xhcore.common.base.XhBaseApplication
import com.yzy.http.callback.IHttpApiRequest
import com.yzy.http.exception.BusinessBean
import com.yzy.http.exception.FailBean
import com.yzy.http.exception.XhNetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.lang.reflect.Type

object ApiRequestHelper {
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /** Sends on Dispatchers.IO and resumes with the envelope's data parsed as [type]. */
    suspend fun <T> sendAsSuspend(request: IHttpApiRequest, type: Type): T =
        withContext(Dispatchers.IO) { send(request, type) }

    /** Blocking form of [sendAsSuspend]. */
    private fun <T> send(request: IHttpApiRequest, type: Type): T {
        val gson = HttpRequestHelper.gson
        val url = resolveUrl(request).toHttpUrl().newBuilder()
        val method = request.getMethod()
        val builder = Request.Builder()
        if (method == HttpRequestMethod.GET || method == HttpRequestMethod.DELETE) {
            request.getParams().forEach { (k, v) -> if (v != null) url.addQueryParameter(k, v.toString()) }
            builder.method(method.name, null)
        } else {
            val json = gson.toJson(request.getBody() ?: request.getParams())
            builder.method(method.name, json.toRequestBody(JSON))
        }
        val httpRequest = builder.url(url.build()).build()
        HttpRequestHelper.log("--> ${httpRequest.method} ${httpRequest.url}")
        val text: String
        val status: Int
        try {
            HttpRequestHelper.client.newCall(httpRequest).execute().use {
                status = it.code
                text = it.body?.string() ?: ""
            }
        } catch (e: IOException) {
            throw XhNetException(FailBean(-1, e.toString(), null), null, e)
        }
        HttpRequestHelper.log("<-- $status $text")
        val envelope: JsonObject? = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
        if (status !in 200..299 || envelope == null || !envelope.has("code")) {
            throw XhNetException(FailBean(status.toLong(), text, null), null, null)
        }
        val business = gson.fromJson(envelope, BusinessBean::class.java)
        if (business.code != 0L) {
            throw XhNetException(FailBean(business.code, text, business.tip ?: business.msg), business, null)
        }
        val data: JsonElement? = envelope.get("data")
        @Suppress("UNCHECKED_CAST")
        return try {
            if (type == String::class.java && data != null && !data.isJsonNull && !data.isJsonPrimitive) {
                data.toString() as T
            } else {
                gson.fromJson<T>(data, type)
            }
        } catch (e: RuntimeException) {
            throw XhNetException(FailBean(status.toLong(), text, null), null, e)
        }
    }

    /**
     * Root of the request's server type + its path. The root is the system property
     * xh.server.<serverType> when set, else the app config's micro-server map.
     */
    private fun resolveUrl(request: IHttpApiRequest): String {
        val url = request.getUrl()
        if (url.startsWith("http://") || url.startsWith("https://")) return url
        val serverType = request.getServerType()
        val root = serverType?.let { System.getProperty("xh.server.$it") }
            ?: serverType?.let { XhBaseApplication.getXhBaseApplication()?.appConfig?.microServerDefaultMap?.get(it) }
            ?: throw XhNetException(FailBean(-1, "no server root for server type $serverType", null), null, null)
        return root.trimEnd('/') + (if (url.startsWith("/")) url else "/$url")
    }
}
