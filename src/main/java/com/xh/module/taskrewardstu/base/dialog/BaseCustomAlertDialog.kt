/*
 * Alert-dialog template whose layout holds a title, a content frame and cancel and confirm
 * buttons. initView fills the title, then the content, then cancel, then confirm, and inflates the
 * subclass's layout into the content frame. A null or blank text hides its view together with the
 * related divider. Both buttons dismiss the dialog, and cancel also runs the stored callback.
 */
package com.xh.module.taskrewardstu.base.dialog

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.visible
import com.xh.response.libcommon.widget.SizeFrameLayout

/**
 * Desc 自制dialog
 */
abstract class BaseCustomAlertDialog : BaseDialog() {
    /**
     * These three texts are read only in initView, so set them before the view is built.
     */
    var titleText: String? = "标题"//标题文字
    var cancelText: String? = "取消"//取消按钮文字
    var confirmText: String? = "确定"//确认按钮文字
    /**
     * Stays null unless set; it runs after dismissal when the cancel button is clicked.
     */
    private var onCancel: (() -> Unit)? = null

    fun setOnCancel(onCancel: (() -> Unit)?) {
        this.onCancel = onCancel
    }

    fun getOnCancel()=onCancel

    //标题View
    protected val titleView: TextView? get() = view?.findViewById(R.id.title_tv)
    /**
     * Looked up on each use in the current dialog view, so null only while no view exists.
     */
    protected val titleLineView: View? get() = findViewById(R.id.title_line)

    //内容View
    protected val contentView: SizeFrameLayout? get() = findViewById(R.id.content_fl)

    //取消View
    protected val cancelView: TextView? get() = findViewById(R.id.cancel_tv)
    /**
     * Both cancel and confirm toggle this line, and confirm runs last, so it decides. For example,
     * blank cancelText with confirmText "确定" hides the line first and then shows it again.
     */
    protected val cancelVLineView: View? get() = findViewById(R.id.bottom_vertical_line)

    //确认View
    protected val confirmView: TextView? get() = findViewById(R.id.confirm_tv)

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.taskrewardstu_dialog_base_custom_alert
    }

    override fun initView(view: View) {
        initTitleView(titleText)
        // Each lookup is made in the current dialog view; a missing view makes its step do
        // nothing.
        initContentView(getContentViewId())
        initCancelView(cancelText)
        initConfirmView(confirmText)
    }

    open fun initTitleView(titleText: String?) {
        initViewByText(titleView, titleText, titleLineView)
    }

    open fun initContentView(contentViewId: Int) {
        // The frame is passed as parent, so the inflated content is attached to it.
        contentView?.let { layout ->
            View.inflate(layout.context, contentViewId, layout)
        }
    }

    open fun initCancelView(cancelText: String?) {
        initViewByText(cancelView, cancelText, cancelVLineView)
        cancelView?.shakeClickNoMsg {
            onCancel(this)
        }
    }

    open fun initConfirmView(confirmText: String?) {
        initViewByText(confirmView, confirmText, cancelVLineView)
        confirmView?.shakeClickNoMsg {
            onConfirm(this)
        }
    }

    open fun initViewByText(textView: TextView?, text: String?, vararg auxiliaryViews: View?) {
        // No matching view means nothing is changed.
        textView ?: return
        // Blank includes whitespace, so a cancelText of " " hides the cancel button and the
        // vertical line.
        if (text.isNullOrBlank()) {
            textView.gone()
            auxiliaryViews.forEach { it?.gone() }
        } else {
            textView.text = text
            textView.visible()
            auxiliaryViews.forEach { it?.visible() }
        }
    }

    /**
     * Dismisses first and then runs the callback; an override that skips super loses both.
     */
    open fun onCancel(dialog: BaseCustomAlertDialog) {
        dialog.dismiss()
        onCancel?.invoke()
    }

    open fun onConfirm(dialog: BaseCustomAlertDialog) {
        dialog.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 设置内容View最大宽度
     */
    fun setContentMaxWidth(maxWidth: Int) {
        // This has an effect only once the dialog view exists; before that the call is ignored.
        contentView?.changeMaxWidth(maxWidth)

    }

    /**
     * 设置内容View最大高度
     */
    fun setContentMaxHeight(maxHeight: Int) {
        contentView?.changeMaxHeight(maxHeight)
    }

    /**
     * The layout resource inflated into the content frame during initView.
     */
    abstract fun getContentViewId(): Int
}
