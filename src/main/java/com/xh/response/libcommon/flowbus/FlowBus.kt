package com.xh.response.libcommon.flowbus

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide events as flows, one per key. A plain observer sees the events posted while it
 * collects; a sticky observer also gets the last event posted before.
 */
class FlowBus private constructor() {
    private val events = ConcurrentHashMap<String, MutableSharedFlow<Any?>>()
    private val stickyEvents = ConcurrentHashMap<String, MutableSharedFlow<Any?>>()

    private fun flowOf(map: ConcurrentHashMap<String, MutableSharedFlow<Any?>>, key: String, replay: Int) =
        map.getOrPut(key) {
            MutableSharedFlow(replay, 64, BufferOverflow.DROP_OLDEST)
        }

    fun observeEvent(key: String, sticky: Boolean = false): Flow<Any?> =
        (if (sticky) flowOf(stickyEvents, key, 1) else flowOf(events, key, 0)).asSharedFlow()

    fun post(key: String, value: Any?) {
        flowOf(events, key, 0).tryEmit(value)
        flowOf(stickyEvents, key, 1).tryEmit(value)
    }

    companion object {
        private val instance = FlowBus()

        @JvmStatic
        fun get(): FlowBus = instance
    }
}

/**
 * Posts [event] under its class name, the key its observers use.
 */
fun postEvent(event: Any) {
    FlowBus.get().post(event::class.java.name, event)
}
