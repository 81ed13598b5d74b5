/*
 * Stand-in for the company push SDK's receiver (com.yzy.push.receive.PlatformPushBroadcastReceiver).
 * The platform's push service broadcasts each message with the app's push action; this receiver is
 * registered for that action and hands the string extras "userId", "msgType" and "pushMsg" to the
 * listener.
 */
package com.yzy.push.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.yzy.push.receive.listener.IPushReceiverEventListener;

public class PlatformPushBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_MSG_TYPE = "msgType";
    private static final String EXTRA_PUSH_MSG = "pushMsg";

    private final IPushReceiverEventListener listener;

    public PlatformPushBroadcastReceiver(IPushReceiverEventListener listener) {
        this.listener = listener;
    }

    /** Registers a receiver for {@code action} on the application context; returns it. */
    public static PlatformPushBroadcastReceiver registerPushReceiver(Context context, String action,
                                                                     IPushReceiverEventListener listener) {
        PlatformPushBroadcastReceiver receiver = new PlatformPushBroadcastReceiver(listener);
        IntentFilter filter = new IntentFilter(action);
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onReceiverMsg(context, intent.getStringExtra(EXTRA_USER_ID),
                intent.getStringExtra(EXTRA_MSG_TYPE), intent.getStringExtra(EXTRA_PUSH_MSG));
    }
}
