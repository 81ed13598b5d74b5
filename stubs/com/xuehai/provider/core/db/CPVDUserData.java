/*
 * Stand-in for the platform launcher's user provider (com.xuehai.provider.core.db.CPVDUserData).
 * The launcher is not here, so the platform user is whatever setUser stored (a test or the start
 * sets it), kept as JSON in the app's SharedPreferences; none stored means no one is signed in.
 */
package com.xuehai.provider.core.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.xuehai.provider.core.dto.CPVDUser;
import com.xuehai.provider.utils.JsonUtil;

public final class CPVDUserData {
    private static final String PREFS = "cpvd_user";
    private static final String KEY_USER = "user";

    private CPVDUserData() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The platform user, or null when no one is signed in. */
    public static CPVDUser getUser(Context context) {
        return JsonUtil.parseJson(prefs(context).getString(KEY_USER, null), CPVDUser.class);
    }

    /** Stores the platform user; null signs out. */
    public static void setUser(Context context, CPVDUser user) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, JsonUtil.objToJson(user));
        }
        editor.commit();
    }
}
