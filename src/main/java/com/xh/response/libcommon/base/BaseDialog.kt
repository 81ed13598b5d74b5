/*
 * Runs a subclass dialog in a fixed order: onCreate lets the subclass fill a Configuration,
 * onCreateView inflates its layout on an untitled transparent window, onViewCreated binds views
 * and listeners, and onStart applies the stored size, gravity, animation and outside-touch setting
 * to the window. The show and dismiss helpers guard against a second show and against commits
 * after the host saved its state.
 */
package com.xh.response.libcommon.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dialog fragment with its layout from getLayoutId and its window set up from a Configuration.
 */
abstract class BaseDialog : DialogFragment() {
    /**
     * Filled once per instance in onCreate and read in every onStart.
     */
    private val configuration = Configuration()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initConfiguration(configuration)
    }

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features have to be requested before the dialog gets its content view, which
        // happens after this view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The layout draws its own background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
    }

    protected open fun initConfiguration(configuration: Configuration) {
    }

    abstract fun initView(view: View)

    open fun initListener() {
    }

    /**
     * Null before the view exists and after it is destroyed.
     */
    fun <T : View?> findViewById(id: Int): T? = view?.findViewById(id)

    /**
     * Shows the dialog unless it is already shown, also after the host's state is saved.
     */
    fun show(manager: FragmentManager) {
        // Either check stops a second show of the same instance.
        if (isAdded || isShowing()) return
        // After the state is saved a plain commit throws, so the add is committed allowing state
        // loss; the tag is the class name either way.
        if (manager.isStateSaved) {
            manager.beginTransaction().add(this, javaClass.name).commitAllowingStateLoss()
        } else {
            show(manager, javaClass.name)
        }
    }

    fun dismissDialog() {
        // Only an added fragment is dismissed, and allowing state loss keeps a dismiss after the
        // host saved its state from throwing.
        if (isAdded) dismissAllowingStateLoss()
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // Applied each time the dialog starts, once its window exists; the layout params are read,
        // changed and written back so the window takes the new size.
        dialog.setCanceledOnTouchOutside(configuration.canceledOnTouchOutside)
        val window = dialog.window ?: return
        val params = window.attributes
        params.width = configuration.width
        params.height = configuration.height
        window.attributes = params
        // 0 keeps the window's own animation.
        if (configuration.dialogAnimation != 0) {
            window.setWindowAnimations(configuration.dialogAnimation)
        }
        window.setGravity(configuration.gravity)
    }

    /**
     * Defaults: centred, wrap content both ways, no custom animation, cancelled by an outside
     * touch; each setter returns this so calls chain inside initConfiguration.
     */
    class Configuration {
        var gravity = Gravity.CENTER
        var dialogAnimation = 0
        var width = ViewGroup.LayoutParams.WRAP_CONTENT
        var height = ViewGroup.LayoutParams.WRAP_CONTENT
        var canceledOnTouchOutside = true

        fun setGravity(gravity: Int): Configuration {
            this.gravity = gravity
            return this
        }

        /**
         * Slides in from and out to the bottom.
         */
        fun animFromBottom(): Configuration {
            dialogAnimation = android.R.style.Animation_InputMethod
            return this
        }

        fun fullWidth(): Configuration {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Configuration {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }
    }
}
