package com.xh.response.libcommon.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.xh.response.libcommon.dialog.LoadingDialog
import com.xh.response.libcommon.helper.ToastHelper
import com.xh.response.libcommon.utils.EventBusUtil

/**
 * Fragment base: the view from layoutId as mRootView, the view model of type [VM] (made in
 * onCreate, with registerLiveData), initView once the view exists, and EventBus while the view
 * exists when useEventBus.
 */
abstract class LibBaseFragment<VM : LibBaseViewModel> : Fragment() {

    lateinit var mViewModel: VM

    lateinit var mRootView: View

    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBundleData()
        @Suppress("UNCHECKED_CAST")
        mViewModel = ViewModelProvider(this).get(viewModelClassOf(this)) as VM
        observeViewModel()
        registerLiveData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(layoutId(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Events come only while the view exists, since subscribers read mRootView.
        if (useEventBus()) {
            EventBusUtil.register(this)
        }
    }

    abstract fun layoutId(): Int

    abstract fun initView()

    /**
     * Reads the arguments; runs in onCreate, before the view model exists.
     */
    protected open fun getBundleData() {
    }

    /**
     * Where subclasses observe their view model; runs once, in onCreate.
     */
    open fun registerLiveData() {
    }

    open fun useEventBus(): Boolean = false

    private fun observeViewModel() {
        mViewModel.loadingState.observe(this) { showLoading(it == true) }
        mViewModel.failState.observe(this) { requestFailed(*it) }
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            val context = context ?: return
            val dialog = loadingDialog ?: LoadingDialog(context).also { loadingDialog = it }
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

    override fun onDestroyView() {
        if (useEventBus()) {
            EventBusUtil.unregister(this)
        }
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}
