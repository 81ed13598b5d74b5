/*
 * Stand-in for the company log SDK's issue handler base (com.xh.logutils.issue.BaseIssueHandler):
 * an issue is a JSON object filed under a log path (see ErrorLogPath) at the subclass's level.
 * handle() writes it to Android's log and appends it as one line to
 * <files dir>/xhlog/<log path>.log of the application.
 */
package com.xh.logutils.issue;

import com.xh.logutils.Log;
import com.xh.logutils.LogLevel;
import com.xh.xhcore.common.base.XhBaseApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class BaseIssueHandler {
    private final String logPath;
    private final JSONObject jsonObject;

    protected BaseIssueHandler(String logPath, JSONObject jsonObject) {
        this.logPath = logPath;
        this.jsonObject = jsonObject;
    }

    public LogLevel getLogLevel() {
        return LogLevel.LOG_LEVEL_INFO;
    }

    public void handle() {
        String line = jsonObject.toString();
        Log.log(getLogLevel(), logPath, line);
        if (XhBaseApplication.mContext == null) {
            return;
        }
        File dir = new File(XhBaseApplication.mContext.getFilesDir(), "xhlog");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, logPath + ".log"), true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.log(LogLevel.LOG_LEVEL_ERROR, logPath, "issue not written: " + e);
        }
    }
}
