package com.xh.response.libcommon.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * View model base. Its owner (LibBaseActivity, LibBaseFragment) shows the progress dialog while
 * [loadingState] is true and hands each [failState] to its requestFailed.
 */
open class LibBaseViewModel : ViewModel() {

    /**
     * True while a request started with request (not requestNoLoading) runs, or after showProgress.
     */
    val loadingState = MutableLiveData<Boolean>()

    /**
     * Messages of a failed request that no error, catch or onBusinessCode block took.
     */
    val failState = MutableLiveData<Array<out String>>()
}
