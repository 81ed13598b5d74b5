/*
 * Base fragment that caches its host as an AppCompatActivity when attached. Request failures are
 * shown in a tip dialog on that host's UI thread.
 */
package com.xh.module.taskrewardstu.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.xh.module.taskrewardstu.TaskRewardStuManager
import com.xh.response.libcommon.base.LibBaseFragment
import com.xh.response.libcommon.dialog.TipDialog

/**
 * Fragment基类
 */
abstract class BaseFragment<ViewModel : BaseViewModel> : LibBaseFragment<ViewModel>() {

    lateinit var activity: AppCompatActivity
        protected set

    protected override fun getBundleData() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not an AppCompatActivity makes this cast throw; before attachment,
        // reading `activity` throws as an unset lateinit.
        activity = context as AppCompatActivity
    }

    override fun requestFailed(vararg content: String) {
        // Copied once so the thread hop and the dialog both use the same host.
        val hostActivity = activity
        hostActivity.runOnUiThread {
            TipDialog.show(hostActivity, content, TaskRewardStuManager.get().errorToast) {
                if (!it.isNullOrBlank()) {
                    showToast(it)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
