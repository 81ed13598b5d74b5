package com.xh.response.libcommon.extension

import com.xh.response.libcommon.base.LibBaseViewModel

/**
 * Shows the owner's progress dialog; the next request that shows it also hides it.
 */
fun LibBaseViewModel.showProgress() {
    loadingState.value = true
}
