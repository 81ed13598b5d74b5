/*
 * Listens on the FlowBus for RefreshTaskListEvent messages and keeps only those the fragment's
 * filterRefresh accepts. It reloads the fragment once events stop for one second, so a burst of
 * events yields a single reload.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import com.xh.module.taskrewardstu.event.RefreshTaskListEvent
import com.xh.response.libcommon.flowbus.FlowBus
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce

@OptIn(FlowPreview::class)
internal suspend fun observeRefreshEvents(fragment: TaskRewardListFragment) {
    // The event class name is the key passed to observeEvent.
    val name = RefreshTaskListEvent::class.java.name
    // Keep only refresh events accepted by the fragment, debounced before reloading
    RefreshEventFilterFlow(
        RefreshEventMapFlow(FlowBus.get().observeEvent(name, false)),
        fragment
    )
        .debounce(1_000L)
        .collect(RefreshEventReloadCollector(fragment))
}
