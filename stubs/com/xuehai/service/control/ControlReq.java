/*
 * Stand-in for the platform screen-time control's check request (com.xuehai.service.control.ControlReq).
 * checkControl never restricts anything, so the request keeps nothing.
 */
package com.xuehai.service.control;

import android.content.Context;

public class ControlReq {
    public ControlReq(Context context, String packageName) {
    }
}
