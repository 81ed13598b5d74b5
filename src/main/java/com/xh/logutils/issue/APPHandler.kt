/*
 * Ties issue JSON to the appUpload log path; these issues are assigned info level.
 */
package com.xh.logutils.issue

import com.xh.logutils.LogLevel
import com.xh.xhcore.common.statistic.ErrorLogPath
import org.json.JSONObject

/**
 * 上传的 log_path
 */
class APPHandler(jsonObject: JSONObject) :
    BaseIssueHandler(ErrorLogPath.appUpload, jsonObject) {
    override fun getLogLevel(): LogLevel {
        return LogLevel.LOG_LEVEL_INFO
    }

}
