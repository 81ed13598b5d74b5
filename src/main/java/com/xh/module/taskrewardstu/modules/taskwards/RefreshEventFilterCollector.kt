/*
 * Inner step of RefreshEventFilterFlow: forwards each value downstream only when the fragment's
 * filterRefresh accepts it.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import com.xh.module.taskrewardstu.event.RefreshTaskListEvent
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshEventFilterCollector(
    private val unsafeFlow: FlowCollector<RefreshTaskListEvent>,
    private val fragment: TaskRewardListFragment
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The cast throws on other types; RefreshEventMapCollector upstream drops those first.
        val event = value as RefreshTaskListEvent
        if (fragment.filterRefresh(event)) {
            unsafeFlow.emit(event)
        }
    }
}
