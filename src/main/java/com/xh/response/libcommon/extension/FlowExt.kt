package com.xh.response.libcommon.extension

import com.yzy.http.exception.XhNetException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

/**
 * Failures that are instances of [cls] go to [block]; others pass on. [block] may emit, or rethrow
 * to keep the flow failing.
 */
fun <T, E : Throwable> Flow<T>.catchInstance(
    cls: Class<E>,
    block: suspend FlowCollector<T>.(E) -> Unit
): Flow<T> = catch { e ->
    if (cls.isInstance(e)) block(cls.cast(e)) else throw e
}

/**
 * Puts [tip] on a failing XhNetException (the text shown for it) and lets the failure pass on.
 */
fun <T> Flow<T>.catchXhNetTip(tip: String): Flow<T> = catchInstance(XhNetException::class.java) {
    it.failBean.tip = tip
    throw it
}

/**
 * The text shown for a failure: an XhNetException's tip or server message, else the message.
 */
fun Throwable.failMessage(): String = message ?: toString()
