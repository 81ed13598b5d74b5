/*
 * Base screen for a paged list backed by a SmartRefreshLayout and a RecyclerView. Pull-to-refresh
 * and load-more both call onRefreshListener with a 1-based page number, which the subclass uses to
 * fetch that page. The subclass reports the outcome back through refreshComplete or refreshError.
 * Those two methods update the adapter and end the refresh or load-more animation. pageIndex
 * counts the pages received since the last refresh: a refresh resets it, so the first response
 * replaces the list and later responses are appended.
 */
package com.xh.module.taskrewardstu.modules.notification

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.helper.SmartRefreshLayoutHelper

abstract class BaseRefreshListActivity<VM : BaseViewModel, T> : BaseActivity<VM>() {

    protected val refreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
    }
    protected val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView)!!
    }
    protected val listAdapter by lazy {
        createAdapter()
    }

    protected var onRefreshListener: ((pageNum: Int) -> Unit)? = null

    /**
     * Pages received since the last refresh; the next request is for page pageIndex + 1.
     */
    private var pageIndex = 0

    private var loadMoreEnable = false

    override fun initView() {
        SmartRefreshLayoutHelper.init(refreshLayout, true)
        refreshLayout.autoRefresh()

        recyclerView.adapter = listAdapter
        initListener()
    }

    open fun initListener() {
        refreshLayout.setOnRefreshListener {
            pageIndex = 0
            // Resetting first means a refresh always asks for page 1, even after several loaded
            // pages.
            onRefreshListener?.invoke(pageIndex + 1)
        }
        refreshLayout.setOnLoadMoreListener {
            // For example, after two pages have arrived pageIndex is 2, so page 3 is requested.
            onRefreshListener?.invoke(pageIndex + 1)
        }
    }

    protected fun refreshComplete(list: MutableList<T>?) {

        // Re-applied on every result, so load-more comes back on once a refresh returns data after
        // an empty first page.
        refreshLayout.setEnableLoadMore(loadMoreEnable)
        // Incremented before the check, so pageIndex == 1 identifies the answer to a refresh.
        pageIndex++
        if (pageIndex == 1) {
            if (list.isNullOrEmpty()) {
                listAdapter.setNewInstance(arrayListOf())
                listAdapter.setEmptyView(R.layout.taskrewardstu_list_empty_layout_message)
                // With an empty first page there is nothing to page on, so load-more stays off
                // until the next result.
                refreshLayout.setEnableLoadMore(false)
            } else {
                listAdapter.setNewInstance(list)
            }
            refreshLayout.finishRefresh()
        } else {
            if (list.isNullOrEmpty()) {
                // An empty later page ends paging and shows the no-more-data footer.
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                listAdapter.addData(list)
                refreshLayout.finishLoadMore()
            }
        }
    }

    protected fun refreshError(exception: Throwable) {
        // A failed load leaves pageIndex as it was, so the next load-more asks for the failed page
        // again.
        if (pageIndex == 0) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    /**
     * 开启关闭加载更多
     */
    protected fun setLoadMoreEnable(enable: Boolean) {
        loadMoreEnable = enable
    }

    protected abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>
}
