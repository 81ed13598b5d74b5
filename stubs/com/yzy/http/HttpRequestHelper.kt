/*
 * Stand-in for the company HTTP SDK's set-up (com.yzy.http.HttpRequestHelper): the shared OkHttp
 * client, Gson and the log switch.
 */
package com.yzy.http

import android.util.Log
import com.google.gson.Gson
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object HttpRequestHelper {
    private var printLog = false

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()
    }

    val gson = Gson()

    @JvmStatic
    fun setPrintLog(print: Boolean) {
        printLog = print
    }

    internal fun log(text: String) {
        if (printLog) Log.d("XhHttp", text)
    }
}
