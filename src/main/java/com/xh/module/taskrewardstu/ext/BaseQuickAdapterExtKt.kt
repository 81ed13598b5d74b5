/*
 * Refreshes one data item after shifting its index past the header views.
 */
package com.xh.module.taskrewardstu.ext

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 刷新 index Item
 * 如果有header，index需要加上
 */
fun BaseQuickAdapter<*, *>.notifyItemUpdated(position: Int) {
    // With one header, data position 0 becomes adapter position 1.
    notifyItemChanged(position + headerLayoutCount)
}
