/*
 * Short and long toast shortcuts on a nullable String, each passing straight to ToastHelper.
 */
package com.xh.response.libcommon.extension

import com.xh.response.libcommon.helper.ToastHelper

fun String?.toast() {
    ToastHelper.showToast(this)
}

fun String?.longToast() {
    ToastHelper.showLongToast(this)
}

@JvmName("toastOf")
fun toast(msg: String?) {
    ToastHelper.showToast(msg)
}
