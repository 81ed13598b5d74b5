/*
 * Builds a BaseDraggableModule bound to the given adapter; each call to this default method
 * returns a new instance.
 */
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.BaseQuickAdapter

interface DraggableModule {

    /**
     * 添加拖拽模块适配器
     * @param baseQuickAdapter [BaseQuickAdapter]
     * @return [BaseDraggableModule]
     */
    fun addDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>) = BaseDraggableModule(baseQuickAdapter)
}
