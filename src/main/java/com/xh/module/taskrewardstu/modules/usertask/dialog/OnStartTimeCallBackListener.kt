/*
 * Receives the value StartTimeDialog builds from its hour and minute wheels on confirm.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

interface OnStartTimeCallBackListener{
    fun onStartTimeCallBack(timeStampFromZero : Long)
}
