/*
 * String callback for the detail view that ignores its value and refetches messages for the
 * fragment's time.
 */
package com.xh.module.taskrewardstu.modules.taskwards


internal class OnDetailMsgListLambda(private val fragment: TaskRewardListFragment) :
    Function1<String, Unit> {
    override fun invoke(value: String) {
        fragment.mViewModel.getMsgList(
            fragment.time
        )
    }
}
