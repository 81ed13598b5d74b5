/*
 * Stand-in for the company core SDK's log helper (com.xh.xhcore.common.http.strategy.LogUtils),
 * writing to Android's log.
 */
package com.xh.xhcore.common.http.strategy;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "XHCore";

    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
