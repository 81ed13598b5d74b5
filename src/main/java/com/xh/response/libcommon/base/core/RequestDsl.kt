package com.xh.response.libcommon.base.core

import com.yzy.http.exception.BusinessBean
import com.yzy.http.exception.XhNetException

/**
 * The blocks of a request. A failure goes to the onBusinessCode block of its business code if
 * there is one, else to catch, else to error, else to the owner's requestFailed.
 */
class RequestDsl<T> {
    internal var onSuccess: (T.(T) -> Unit)? = null
    internal var onError: ((Throwable) -> Unit)? = null
    internal var onCatch: ((Throwable, String) -> Unit)? = null
    internal var onCompletion: (() -> Unit)? = null
    internal val businessBlocks = HashMap<Long, (BusinessBean, XhNetException) -> Unit>()

    /**
     * Each emitted value, both as the receiver and as the argument.
     */
    fun success(block: T.(T) -> Unit) {
        onSuccess = block
    }

    fun error(block: (Throwable) -> Unit) {
        onError = block
    }

    fun catch(block: (Throwable) -> Unit) {
        onCatch = { e, _ -> block(e) }
    }

    /**
     * Also gets the message that requestFailed would have shown.
     */
    fun catch(block: (Throwable, String) -> Unit) {
        onCatch = block
    }

    /**
     * Runs last, after success or a failure (or when the job is cancelled).
     */
    fun completion(block: () -> Unit) {
        onCompletion = block
    }

    /**
     * Takes the failure whose server envelope carries this code.
     */
    fun onBusinessCode(code: Long, block: (BusinessBean, XhNetException) -> Unit) {
        businessBlocks[code] = block
    }
}
