/*
 * Stand-in for the company core SDK's device helper (com.xh.xhcore.common.util.XHDeviceUtil):
 * a random UUID made on first use and kept in SharedPreferences, so it is stable for the install.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class XHDeviceUtil {
    private static final String PREFS = "xh_device";
    private static final String KEY_UUID = "uuid";

    private XHDeviceUtil() {
    }

    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
