/*
 * Boolean callback whose invoke ignores its argument and does nothing.
 */
package com.xh.module.taskrewardstu.modules.taskwards


internal object InitListenerNoopLambda : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
    }
}
