/*
 * Turns an Int action code from the task reward list screen into a UI step. Code 0 opens the
 * compose screen for the fragment's current date and expects a result under TO_OPERATE. Code 1
 * shows a message input dialog whose callback reloads the message list.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.content.Intent
import com.xh.module.taskrewardstu.modules.message.MessageInputDialogFragment
import com.xh.module.taskrewardstu.modules.operate.OperateTaskRewardActivity

internal class InitListenerActionLambda(
    private val fragment: TaskRewardListFragment,
) : Function1<Int, Unit> {
    override fun invoke(action: Int) {
        // Any code other than 0 or 1 does nothing.
        when (action) {
            0 -> {
                //撰写
                fragment.startActivityForResult(
                    Intent(
                        fragment.activity, OperateTaskRewardActivity::class.java
                    ).putExtra("PARAMS_DATE", fragment.time),
                    TaskRewardListFragment.TO_OPERATE
                )
            }

            1 -> {
                fragment.dialog = MessageInputDialogFragment.newInstance(
                    fragment.mViewModel,
                    InitListenerMsgListLambda(fragment)
                )
                // The safe call shows the dialog just created and stored on the fragment.
                fragment.dialog?.show(fragment.childFragmentManager)
            }
        }
    }
}
