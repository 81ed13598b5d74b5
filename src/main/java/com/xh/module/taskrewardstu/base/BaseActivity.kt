/*
 * Base activity that stores itself as `context` before the parent's onCreate runs and calls the
 * `initData` hook once that returns. Request failures are shown in a tip dialog on the UI thread,
 * and the soft keyboard is hidden when the activity is destroyed.
 */
package com.xh.module.taskrewardstu.base

import android.content.Context
import android.os.Bundle
import com.xh.module.taskrewardstu.TaskRewardStuManager
import com.xh.response.libcommon.base.LibBaseActivity
import com.xh.response.libcommon.dialog.TipDialog
import com.xh.response.libcommon.utils.SoftInputUtil

/**
 * @Desc: Activity基类
 */
abstract class BaseActivity<ViewModel : BaseViewModel> : LibBaseActivity<ViewModel>() {

    lateinit var context: Context
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the lateinit is ready for anything the parent runs during
        // creation; reading it earlier would throw.
        context = this
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun initView() {

    }

    open fun workAfterFilePermission() {
    }

    override fun isARouterInject(): Boolean {
        return true
    }

    protected open fun initData() {

    }

    override fun requestFailed(vararg content: String) {
        // Posting through runOnUiThread lets the dialog appear on the main thread whichever thread
        // reports the failure.
        runOnUiThread {
            TipDialog.show(this, content, TaskRewardStuManager.get().errorToast) {
                // A null or blank callback value produces no toast.
                if (!it.isNullOrBlank()) {
                    showToast(it)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SoftInputUtil.hideKeyBoard(this)
    }

    protected open fun enableBackPressed(): Boolean = true
}
