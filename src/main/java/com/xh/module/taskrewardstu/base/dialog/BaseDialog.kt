/*
 * Base for dialog fragments built from a fixed layout. Subclasses fill a Configuration in
 * initConfiguration, which runs in onCreate, and onStart later applies it to the dialog and its
 * window. After inflation, initView, initListener and initData run in that order. show and dismiss
 * wrap the framework calls so a second show is ignored and failures are caught.
 */
package com.xh.module.taskrewardstu.base.dialog

import android.os.Bundle
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xh.module.taskrewardstu.R

abstract class BaseDialog : DialogFragment(){
    /**
     * Subclasses reach it only through initConfiguration, and only onStart reads it.
     */
    private val configuration = Configuration()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initConfiguration(configuration)
    }

    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature has to be requested before the dialog gets its content. The
        // transparent window background leaves only the inflated layout's own background visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // attachToRoot is false because DialogFragment puts the returned view into the dialog
        // itself.
        return inflater.inflate(
            getLayoutId(),
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
        initData()
    }

    protected open fun initConfiguration(configuration: Configuration) {

    }

    abstract fun initView(view: View)

    open fun initListener() {

    }

    open fun initData() {

    }

    /**
     * Searches the fragment's current view, so it returns null before onCreateView and after
     * onDestroyView.
     */
    fun <T : View?> findViewById(id: Int): T? {
        return view?.findViewById(id)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * 显示, 调用{show}方法来代替 showDialog
     */
    open fun show(manager: FragmentManager) {
        try {
            //如果已经显示了，就不重复显示
            if (isShowing()) {
                return
            }
            // Sets the private DialogFragment flags that show() would set, then adds the fragment
            // with commitAllowingStateLoss so showing after the host saved its state does not
            // throw. If the fields cannot be read or written, the catch falls back to the regular
            // show(manager, tag).
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe[this] = true
            val transaction = manager.beginTransaction()
            transaction.add(this, javaClass.name)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            try {
                e.printStackTrace()
                this.show(manager, javaClass.name)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * 隐藏
     */
    open fun dismissDialog() {
        // Does nothing while no dialog is showing.
        if (isShowing()) {
            dismissAllowingStateLoss()
        }
    }

    override fun dismiss() {
        try {
            // If the normal dismiss throws, this retries without the state check, but only while
            // the dialog is showing.
            super.dismiss()
        } catch (e: Exception) {
            dismissDialog()
        }
    }

    open fun isShowing(): Boolean {
        return dialog?.isShowing == true
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the settings are applied again each time the dialog returns.
        dialog?.let { dialog ->
            dialog.setCanceledOnTouchOutside(configuration.canceledOnTouchOutside)
            dialog.setCancelable(configuration.cancelable)
            dialog.window?.let { window ->
                val params = window.attributes
                // Zero means the window's size is left alone. Because the defaults are
                // WRAP_CONTENT, both dimensions are set to wrap unless changed.
                if (configuration.height != 0) {
                    params.height = configuration.height
                }
                if (configuration.width != 0) {
                    params.width = configuration.width
                }
                // marginTop becomes the window's y offset from its gravity edge. For example, with
                // TOP gravity and marginTop 100, the dialog sits 100 px below the top.
                if (configuration.marginTop != DEFAULT_VALUE) {
                    params.y = configuration.marginTop
                }
                window.attributes = params
                if (configuration.dialogAnimation != DEFAULT_VALUE) {
                    window.setWindowAnimations(configuration.dialogAnimation)
                }
                if (configuration.isClearBehind) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
                window.setGravity(configuration.gravity)
            }
        }
    }

    /**
     * Settings read by onStart. Each helper returns the same instance, so calls can be chained
     * inside initConfiguration.
     */
    class Configuration{
        var gravity = Gravity.CENTER
        var isClearBehind = false
        var dialogAnimation = DEFAULT_VALUE
        var dialogTheme = R.style.TaskRewardStu_Dialog_default_Style
        var width = ViewGroup.LayoutParams.WRAP_CONTENT
        var height = ViewGroup.LayoutParams.WRAP_CONTENT
        var marginTop = DEFAULT_VALUE

        var canceledOnTouchOutside = true
        var cancelable = true

        fun setGravity(gravity: Int): Configuration {
            this.gravity = gravity
            return this
        }

        fun animFromBottom(): Configuration {
            dialogAnimation = R.style.TaskRewardStu_AnimBottomInOut
            return this
        }

        fun fullScreen(): Configuration {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }

        fun fullWidth(): Configuration {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }

        fun fullHeight(): Configuration {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }
    }

    companion object{
        /**
         * Marks marginTop and dialogAnimation as unset so that onStart skips them.
         */
        private const val DEFAULT_VALUE = -1
    }
}
