/*
 * Sets up each subclass activity in a fixed order in onCreate: optional route injection, content
 * view, status bar, view model, the base's loading and failure observers, the subclass observers,
 * then initView and optional EventBus registration. The view model's loading state drives one
 * reusable loading dialog, and its failure state goes to requestFailed. onDestroy dismisses the
 * dialog and unregisters before the base teardown.
 */
package com.xh.response.libcommon.base

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.xh.response.libcommon.dialog.LoadingDialog
import com.xh.response.libcommon.helper.ToastHelper
import com.xh.response.libcommon.utils.EventBusUtil

/**
 * Activity base: the layout from getLayoutResId, the status bar, the view model of type [VM]
 * (made before initView), the view model's progress and failures, and EventBus when useEventBus.
 */
abstract class LibBaseActivity<VM : LibBaseViewModel> : AppCompatActivity() {

    lateinit var mViewModel: VM

    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs first so fields filled by ARouter are ready for the later setup steps.
        if (isARouterInject()) {
            ARouter.getInstance().inject(this)
        }
        setContentView(getLayoutResId())
        initStatusBar()
        @Suppress("UNCHECKED_CAST")
        mViewModel = ViewModelProvider(this).get(viewModelClassOf(this)) as VM
        observeViewModel()
        registerLiveData()
        initView()
        if (useEventBus()) {
            EventBusUtil.register(this)
        }
    }

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    /**
     * Where subclasses observe their view model.
     */
    open fun registerLiveData() {
    }

    open fun useEventBus(): Boolean = false

    open fun isARouterInject(): Boolean = false

    open fun statusBarColor(): Int = Color.WHITE

    /**
     * Dark status bar text.
     */
    open fun isDark(): Boolean = true

    open fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColorInt(statusBarColor())
            .statusBarDarkFont(isDark())
            .fitsSystemWindows(true)
            .init()
    }

    private fun observeViewModel() {
        mViewModel.loadingState.observe(this) { showLoading(it == true) }
        mViewModel.failState.observe(this) { requestFailed(*it) }
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            // A finishing activity gets no new dialog; a single dialog is created lazily and
            // reused, and one already showing is not shown again.
            if (isFinishing) return
            val dialog = loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }
            if (!dialog.isShowing) dialog.show()
        } else {
            loadingDialog?.dismiss()
        }
    }

    /**
     * A request failed and nothing else took it.
     */
    abstract fun requestFailed(vararg content: String)

    open fun showToast(msg: String?) {
        ToastHelper.showToast(msg)
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog from outliving its activity's window.
        loadingDialog?.dismiss()
        loadingDialog = null
        if (useEventBus()) {
            EventBusUtil.unregister(this)
        }
        super.onDestroy()
    }
}
