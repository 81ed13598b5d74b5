/*
 * Turns FlowBus events into lifecycle-bound callbacks. Each overload observes the channel keyed by
 * T's class name, keeps only T instances, debounces them and passes the survivors to the action.
 * Collection starts once the scope is resumed.
 */
package com.xh.module.taskrewardstu.manager

import androidx.lifecycle.LifecycleCoroutineScope
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.response.libcommon.flowbus.FlowBus
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

object EventManager {

    // Events of type T posted within one second of each other are collapsed into the last one.
    @JvmStatic
    inline fun <reified T> onSubscribeEvent(
        lifecycleScope: LifecycleCoroutineScope,
        crossinline action: (T) -> Unit
    ) {
        lifecycleScope.launchWhenResumed {
            launch {
                // Posters must use the same fully qualified class name key, or this subscriber
                // never sees their events.
                FlowBus.get().observeEvent(T::class.java.name, false)
                    .filterIsInstance<T>()
                    .debounce(TimeUtils.SECOND)
                    .collect { message:T -> action(message) }
            }
        }
    }

    /**
     * The predicate runs before debounce, so rejected events never restart the window. For
     * example, a match at 0 ms followed by a rejected event at 500 ms still reaches the action.
     */
    @JvmStatic
    inline fun <reified T> onSubscribeEvent(
        lifecycleScope: LifecycleCoroutineScope,
        crossinline predicate: suspend (T) -> Boolean,
        crossinline action: (T) -> Unit
    ) {
        lifecycleScope.launchWhenResumed {
            launch {
                FlowBus.get().observeEvent(T::class.java.name, false)
                    .filterIsInstance<T>()
                    .filter { message -> predicate(message) }
                    .debounce(TimeUtils.SECOND)
                    .collect { message:T -> action(message) }
            }
        }
    }
}
