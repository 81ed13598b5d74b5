/*
 * Fits a SmartRefreshLayout with a MaterialHeader, and with a ClassicsFooter only when hasFoot is
 * true; a null layout is left unchanged.
 */
package com.xh.module.taskrewardstu.helper

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

object SmartRefreshLayoutHelper {

    fun init(layout: SmartRefreshLayout?, hasFoot: Boolean = false) {
        layout ?: return
        layout.setRefreshHeader(MaterialHeader(layout.context))
        if (hasFoot) layout.setRefreshFooter(ClassicsFooter(layout.context))
    }
}
