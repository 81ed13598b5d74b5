/*
 * Stand-in for the company push SDK's message listener
 * (com.yzy.push.receive.listener.IPushReceiverEventListener).
 */
package com.yzy.push.receive.listener;

import android.content.Context;

public interface IPushReceiverEventListener {
    void onReceiverMsg(Context context, String userId, String msgType, String pushMsg);
}
