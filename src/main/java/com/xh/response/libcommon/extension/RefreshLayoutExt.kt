package com.xh.response.libcommon.extension

import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Ends both a running refresh and a running load-more.
 */
fun RefreshLayout?.finish() {
    this ?: return
    finishRefresh()
    finishLoadMore()
}
