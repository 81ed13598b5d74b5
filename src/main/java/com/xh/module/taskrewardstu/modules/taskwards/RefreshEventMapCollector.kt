/*
 * Drops every value that is not a RefreshTaskListEvent and forwards the rest unchanged to the
 * wrapped collector.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import com.xh.module.taskrewardstu.event.RefreshTaskListEvent
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshEventMapCollector(private val unsafeFlow: FlowCollector<Any?>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is RefreshTaskListEvent) {
            unsafeFlow.emit(value)
        }
    }
}
