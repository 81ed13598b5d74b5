/*
 * Provides a reusable dialog frame whose subclasses supply content through overridable hooks. By
 * default, onCreate sets the shared frame layout, applies the title and visibility hooks, and
 * inflates the subclass content into the frame's container. When newLayout returns true, the
 * subclass layout becomes the whole window and those frame hooks are never consulted. Both paths
 * then call initView before initListener. Confirm, cancel and back dismiss the dialog by default,
 * and subclasses extend them by overriding.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.widget.FontTextView

/**
 * 常用弹窗
 */
open class BaseDialog(context: Context, themeResId: Int = R.style.TaskRewardStu_Dialog_Activity) :
    Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!newLayout()) {
            setContentView(R.layout.taskrewardstu_dialog_base_layout)
            setViews()
        } else {
            setContentView(getContentResId())
            initView()
            initListener()
        }
    }


    private fun setViews() {
        val title = getTitle()
        // An empty title hides both the title and the line under it; hideTopLine can also hide the
        // line while a title is shown.
        if (title.isEmpty()) {
            findViewById<FontTextView>(R.id.tv_title).visibility = View.GONE
            findViewById<View>(R.id.top_line).visibility = View.GONE
        } else {
            findViewById<FontTextView>(R.id.tv_title).text = title
        }
        if (hideBottomBtn()) {
            findViewById<ConstraintLayout>(R.id.cl_bottom).visibility = View.GONE
        }
        if (hideTopLine()) {
            findViewById<View>(R.id.top_line).visibility = View.GONE
        }
        // attachToRoot is true, so the content is added to ll_container directly; this must come
        // before initView, which looks up content views by id.
        LayoutInflater.from(context)
            .inflate(getContentResId(), findViewById<LinearLayout>(R.id.ll_container), true)
        initView()
        initListener()
    }

    protected open fun hideBottomBtn(): Boolean {
        return false
    }

    protected open fun hideTopLine(): Boolean {
        return false
    }

    protected open fun getContentResId(): Int {
        return R.layout.taskrewardstu_dialog_default_content
    }

    protected open fun getTitle(): String {
        return ""
    }

    protected fun setBackEnable(enable: Boolean) {
        if (enable) {
            findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        }
    }

    protected fun setLeft(left: String) {
        findViewById<FontTextView>(R.id.tv_left).visibility = View.VISIBLE
        findViewById<FontTextView>(R.id.tv_left).setText(left)
    }

    protected fun setDialogTitle(title: String) {
        findViewById<FontTextView>(R.id.tv_title).visibility = View.VISIBLE
        findViewById<FontTextView>(R.id.tv_title).setText(title)
    }

    protected open fun initView() {

    }

    /**
     * The four views are looked up without null checks, so a layout used with newLayout must
     * contain cancel, confirm, iv_back and tv_left, or the subclass must override this without
     * calling super.
     */
    protected open fun initListener() {
        val dialog = this

        findViewById<TextView>(R.id.cancel).setOnClickListener { dialog.onCancelClick() }
        findViewById<TextView>(R.id.confirm).setOnClickListener { dialog.onConfirmClick() }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { dialog.onBack() }
        findViewById<FontTextView>(R.id.tv_left).setOnClickListener { dialog.onLeftClick() }
    }

    protected fun setConfirmText(string: String) {
        findViewById<TextView>(R.id.confirm).setText(string)
    }

    protected open fun onConfirmClick() {
        dismiss()
    }

    protected open fun onCancelClick() {
        dismiss()
    }

    protected open fun onBack() {
        dismiss()
    }

    /**
     * setLeft makes tv_left visible and sets its text; this hook runs on its click and does
     * nothing unless overridden.
     */
    protected open fun onLeftClick() {

    }

    /**
     * Uses a safe call, so a layout without tv_content is simply left unchanged.
     */
    protected fun setContentText(content: String) {
        findViewById<TextView>(R.id.tv_content)?.setText(content)
    }

    /**
     * Checked once in onCreate; override to return true to skip the frame layout.
     */
    open fun newLayout():Boolean =false

}
