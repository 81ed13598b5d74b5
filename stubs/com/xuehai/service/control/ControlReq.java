/*
 * Stand-in for the platform screen-time control's check request (com.xuehai.service.control.ControlReq).
 */
package com.xuehai.service.control;

import android.content.Context;

public class ControlReq {
    private final Context context;
    private final String packageName;

    public ControlReq(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return packageName;
    }
}
