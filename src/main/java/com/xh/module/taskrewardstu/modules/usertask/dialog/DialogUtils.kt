/*
 * Entry points for opening the user-task dialogs. Each @JvmStatic function builds one dialog from
 * its arguments and calls show() straight away, so Java code can call DialogUtils.showX directly.
 * None of them returns a value. Results reach the caller only through the listener or lambda
 * passed in.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.content.Context
import com.xh.module.taskrewardstu.modules.usertask.bean.UserTaskBean

object DialogUtils {

    /**
     * 添加作业dialog
     * @param allTasks
     * @param checkTaskBean 选中的task
     * @param chooseTaskCallBackListener 添加作业dialog 回调接口
     */
    @JvmStatic
    fun showAddTaskDialog(context: Context, allTasks: MutableList<UserTaskBean>?,
                          checkTaskBean: UserTaskBean?,
                          chooseTaskCallBackListener: OnChooseTaskCallBackListener) {
        // allTasks and checkTaskBean are passed to the dialog as given, nulls included.
        ChooseTaskDialog1(context, allTasks, checkTaskBean, chooseTaskCallBackListener).show()
    }

    /**
     * 显示开始时间dialog，调用 onStartTimeCallBack方法 回调选择的时间
     * @param defaultTimeStampFromZero 时间戳（从00：00：00到现在的时间），如果为空，则默认为当前时间
     */
    @JvmStatic
    fun showStartTimeDialog(context: Context, defaultTimeStampFromZero: Long?, onStartTimeCallBackListener: OnStartTimeCallBackListener) {
        StartTimeDialog(context, defaultTimeStampFromZero, onStartTimeCallBackListener).show()
    }

    /**
     * 显示选择时长对话框
     * @param defaultTimeLong 默认时长
     * @param onTimeLongCallBackListener 返回回调
     */
    @JvmStatic
    fun showTimeLongDialog(context: Context, defaultTimeLong: Long?, onTimeLongCallBackListener: OnTimeLongCallBackListener) {
        TimeLongDialog(context, defaultTimeLong, onTimeLongCallBackListener).show()
    }
    
    /**
     * 显示选择时间弹窗
     * @param def 默认选中结果
     * @param result 自定义回调
     */
    @JvmStatic
    fun showChooseDateDialog(
            context: Context,
            def: ChooseDateDialog.Result? = null,
            result : ((ChooseDateDialog.Result) -> Unit)
            ){
        // defResult and callBack are assigned inside apply before show() runs, so both are in
        // place when the dialog appears; def may stay null.
        ChooseDateDialog(context).apply {
            defResult = def
            callBack = result
        }.show()
    }
}
