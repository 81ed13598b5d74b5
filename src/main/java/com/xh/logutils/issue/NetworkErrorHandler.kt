/*
 * Ties issue JSON to the networkError log path and, like the apm handler, assigns warning level.
 */
package com.xh.logutils.issue

import com.xh.logutils.LogLevel
import com.xh.xhcore.common.statistic.ErrorLogPath
import org.json.JSONObject

/**
 * 网络请求异常 log_path
 */
class NetworkErrorHandler(jsonObject: JSONObject) :
    BaseIssueHandler(ErrorLogPath.networkError, jsonObject) {

    override fun getLogLevel(): LogLevel {
        return LogLevel.LOG_LEVEL_WARNING
    }

}
