/*
 * Callback that ignores its string argument and reloads the message list for the fragment's
 * current time.
 */
package com.xh.module.taskrewardstu.modules.taskwards


internal class InitListenerMsgListLambda(private val fragment: TaskRewardListFragment) :
    Function1<String, Unit> {
    override fun invoke(s: String) {
        fragment.mViewModel.getMsgList(
            fragment.time
        )
    }
}
