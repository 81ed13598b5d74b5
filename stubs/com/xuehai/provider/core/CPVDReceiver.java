/*
 * Stand-in for the platform launcher provider's receiver (com.xuehai.provider.core.CPVDReceiver):
 * the launcher broadcasts ACTION_LAUNCHER_LOGOUT when its user signs out, and the callback hears it.
 */
package com.xuehai.provider.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CPVDReceiver extends BroadcastReceiver {
    public static final String ACTION_LAUNCHER_LOGOUT = "com.xuehai.provider.action.LAUNCHER_LOGOUT";

    private final BroadcastCallback callback;

    public CPVDReceiver(BroadcastCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_LAUNCHER_LOGOUT.equals(intent.getAction())) {
            callback.onLauncherLogout();
        }
    }

    public static class BroadcastCallback {
        public void onLauncherLogout() {
        }
    }
}
