package com.xh.module.taskrewardstu.modules.taskwards

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts the event subscription in a child coroutine of the given scope and returns without waiting for it.
internal inline fun TaskRewardListFragment.subscribeRefreshEvents(scope: CoroutineScope) {
    // The subscription runs as long as scope does; cancelling scope cancels it, and a failure in
    // it propagates to scope.
    scope.launch {
        observeRefreshEvents(this@subscribeRefreshEvents)
    }
}
