/*
 * Last collector of the refresh pipeline: each value reaching it triggers a full fragment reload,
 * and the event's contents are unused.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import com.xh.module.taskrewardstu.event.RefreshTaskListEvent
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshEventReloadCollector(private val fragment: TaskRewardListFragment) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val event: RefreshTaskListEvent = value as RefreshTaskListEvent
        fragment.reload()
    }
}
