/*
 * Wraps the default EventBus. register and unregister check isRegistered first, so repeated calls
 * do nothing, and send posts an event to its subscribers.
 */
package com.xh.response.libcommon.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtil {
    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @JvmStatic
    fun send(event: Any) {
        EventBus.getDefault().post(event)
    }
}
