/*
 * Connects the push library's listener to the app: each received message's type and payload go to
 * PushUtil with the context.
 */
package com.xh.module.taskrewardstu.modules.reciver

import android.content.Context
import com.yzy.push.receive.listener.IPushReceiverEventListener

class PlatformPushReceiverEventImpl : IPushReceiverEventListener {

    override fun onReceiverMsg(context: Context, userId: String?, msgType: String?, pushMsg: String?) {
        // 处理消息
        PushUtil.onPushData(context, msgType, pushMsg)
    }

    companion object {
        // 推送发送Action
        const val PUSH_ACTION = "com.xh.push.message.trans.com.xh.taskrewardstu"
    }
}
