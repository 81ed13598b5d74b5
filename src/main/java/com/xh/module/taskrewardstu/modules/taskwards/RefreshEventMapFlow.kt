/*
 * Wraps a source flow so that collecting it routes each value through RefreshEventMapCollector,
 * keeping only refresh events.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshEventMapFlow(private val source: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(RefreshEventMapCollector(collector))
    }
}
