package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 滑动到顶部上层数据模块
 */
interface UpFetchModule {

    /**
     * 添加UpFetchModule
     *
     * @param baseQuickAdapter [BaseQuickAdapter]
     * @return [BaseUpFetchModule]
     */
    fun addUpFetchModule(baseQuickAdapter: BaseQuickAdapter<*, *>) = BaseUpFetchModule(baseQuickAdapter)
}
