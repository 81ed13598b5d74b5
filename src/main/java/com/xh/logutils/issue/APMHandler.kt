/*
 * Ties issue JSON to the apm error log path and assigns those issues warning level.
 */
package com.xh.logutils.issue

import com.xh.logutils.LogLevel
import com.xh.xhcore.common.statistic.ErrorLogPath
import org.json.JSONObject

/**
 * apm log_path
 */

class APMHandler(jsonObject: JSONObject) : BaseIssueHandler(ErrorLogPath.apm, jsonObject) {


    override fun getLogLevel(): LogLevel {
        return LogLevel.LOG_LEVEL_WARNING
    }
}
