package com.xh.module.taskrewardstu.modules.usertask.model

import com.xh.module.taskrewardstu.modules.usertask.bean.GradeBean
import com.yzy.http.exception.XhNetException
import kotlinx.coroutines.flow.FlowCollector

/**
 * @描述 设置获取我的学段的失败提示后重新抛出
 */
internal val setUserGradeFailTip: suspend FlowCollector<GradeBean>.(XhNetException) -> Unit = { e ->
    e.failBean.tip = "获取我的学段失败"
    throw e
}
