package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 适配器加载更多模块接口
 */
interface LoadMoreModule {
    /**
     * 添加上拉加载模块适配器
     * @param baseQuickAdapter [BaseQuickAdapter]
     * @return [BaseLoadMoreModule]
     */
    fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>) = BaseLoadMoreModule(baseQuickAdapter)
}
