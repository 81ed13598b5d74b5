/*
 * Null-tolerant helpers that end an active refresh or load and switch load-more on or off from a
 * list.
 */
package com.xh.module.taskrewardstu.ext

import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 *  刷新状态-结束
 */
fun RefreshLayout?.finish() {
    this ?: return
    // Refreshing is checked first, so each call finishes at most one of the two states.
    if (isRefreshing) {
        finishRefresh()
    } else if (isLoading) {
        finishLoadMore()
    }
}

/**
 *  根据list信息，设置是否可加载更多
 */
fun <E> RefreshLayout?.setEnableLoadMore(list: Collection<E>?) {
    this ?: return
    // A null or empty list turns load-more off, and any element turns it on.
    setEnableLoadMore(!(list == null
            || list.isEmpty()))
}
