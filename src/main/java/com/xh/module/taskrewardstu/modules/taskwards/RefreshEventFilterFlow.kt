/*
 * Flow wrapper that applies the fragment's refresh filter. Nothing runs until it is collected;
 * then it collects the source through RefreshEventFilterCollector, which feeds the downstream
 * collector.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import com.xh.module.taskrewardstu.event.RefreshTaskListEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshEventFilterFlow(
    private val source: Flow<Any?>,
    private val fragment: TaskRewardListFragment
) : Flow<RefreshTaskListEvent> {
    override suspend fun collect(collector: FlowCollector<RefreshTaskListEvent>) {
        source.collect(RefreshEventFilterCollector(collector, fragment))
    }
}
