/*
 * Receives the RepeatBean that the user tapped in RepeatDialog's list.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

/**
 * 重复对话框回调
 */
interface OnRepeatCallBackListener{
    fun onCheckRepeatMode(repeatBean: RepeatBean)
}
