/*
 * Stand-in for the platform launcher provider's entry point (com.xuehai.provider.core.CPVDManager):
 * registers the app with the provider, that is, a CPVDReceiver for the launcher's broadcasts.
 */
package com.xuehai.provider.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class CPVDManager {
    private CPVDManager() {
    }

    public static CPVDReceiver registerCPVD(Context context, String appId, CPVDReceiver.BroadcastCallback callback) {
        CPVDReceiver receiver = new CPVDReceiver(callback);
        IntentFilter filter = new IntentFilter(CPVDReceiver.ACTION_LAUNCHER_LOGOUT);
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        return receiver;
    }
}
