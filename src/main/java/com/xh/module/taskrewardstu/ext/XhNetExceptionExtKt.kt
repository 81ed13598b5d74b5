/*
 * Parses the error payload of a failed network call into a BusinessBean.
 */
package com.xh.module.taskrewardstu.ext

import com.google.gson.reflect.TypeToken
import com.xh.response.libcommon.helper.GsonHelper
import com.yzy.http.exception.BusinessBean
import com.yzy.http.exception.XhNetException

/**
 * 获取自定义错误信息
 * Throwable 获取 XhNetException.failBean 获取错误信息
 *
 * @return 获取失败返回null
 */
fun Throwable.getBusinessBean(): BusinessBean? = runCatching {
    // Any other throwable gives a null message and so a null result, and malformed JSON is caught
    // by runCatching and also gives null.
    GsonHelper.gson.fromJson<BusinessBean>((this as? XhNetException)?.failBean?.msg, object : TypeToken<BusinessBean>() {}.type)
}.getOrNull()
