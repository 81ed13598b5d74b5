/*
 * Stand-in for the company log SDK's logger (com.xh.logutils.Log), writing to Android's log.
 */
package com.xh.logutils;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        log(LogLevel.LOG_LEVEL_DEBUG, tag, msg);
    }

    public static void log(LogLevel level, String tag, String msg) {
        android.util.Log.println(level.getPriority(), tag, String.valueOf(msg));
    }
}
