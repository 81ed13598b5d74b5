/*
 * Collects a flow in the view model's scope and routes its outcome to the blocks of a RequestDsl.
 * Both public calls go through launchRequest and differ only in whether loadingState is raised for
 * the run. A failure other than cancellation goes to onFailure, which hands it to exactly one
 * handler.
 */
package com.xh.response.libcommon.base.core

import androidx.lifecycle.viewModelScope
import com.xh.response.libcommon.base.LibBaseViewModel
import com.xh.response.libcommon.extension.failMessage
import com.yzy.http.exception.XhNetException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects [flow] in viewModelScope, with the progress dialog shown meanwhile.
 */
fun <T> LibBaseViewModel.request(flow: Flow<T>, block: RequestDsl<T>.() -> Unit): Job =
    launchRequest(flow, true, block)

/**
 * [request] without the progress dialog.
 */
fun <T> LibBaseViewModel.requestNoLoading(flow: Flow<T>, block: RequestDsl<T>.() -> Unit): Job =
    launchRequest(flow, false, block)

private fun <T> LibBaseViewModel.launchRequest(
    flow: Flow<T>,
    loading: Boolean,
    block: RequestDsl<T>.() -> Unit
): Job {
    // block runs once, here, before the coroutine starts; the handlers are read from this DSL
    // afterwards.
    val dsl = RequestDsl<T>().apply(block)
    return viewModelScope.launch {
        if (loading) loadingState.value = true
        try {
            flow.collect { value -> dsl.onSuccess?.invoke(value, value) }
        } catch (e: CancellationException) {
            // Rethrown so a cancelled job stays cancelled and never reaches onFailure; finally
            // still runs.
            throw e
        } catch (e: Throwable) {
            onFailure(dsl, e)
        } finally {
            if (loading) loadingState.value = false
            dsl.onCompletion?.invoke()
        }
    }
}

private fun <T> LibBaseViewModel.onFailure(dsl: RequestDsl<T>, e: Throwable) {
    val business = (e as? XhNetException)?.business
    val businessBlock = business?.let { dsl.businessBlocks[it.code] }
    when {
        // The cast holds, since business is non-null only for an XhNetException.
        businessBlock != null -> businessBlock(business, e as XhNetException)
        dsl.onCatch != null -> dsl.onCatch?.invoke(e, e.failMessage())
        dsl.onError != null -> dsl.onError?.invoke(e)
        else -> failState.value = arrayOf(e.failMessage())
    }
}
