/*
 * Receives the confirmed duration from the dialog that DialogUtils.showTimeLongDialog opens.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

interface OnTimeLongCallBackListener {
    fun onTimeLongConfirm(timeLong : Long)
}
