/*
 * Stand-in for the company log SDK's levels (com.xh.logutils.LogLevel), each with its Android log
 * priority.
 */
package com.xh.logutils;

public enum LogLevel {
    LOG_LEVEL_DEBUG(android.util.Log.DEBUG),
    LOG_LEVEL_INFO(android.util.Log.INFO),
    LOG_LEVEL_WARNING(android.util.Log.WARN),
    LOG_LEVEL_ERROR(android.util.Log.ERROR);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
