package com.xh.module.taskrewardstu.base.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

/**
 * A PopupWindow made from the layout [mLayoutId]: set the size, createPopup (which hands the view
 * to onPopupWindowViewCreated), then showAtAnchorView. Touching outside closes it.
 */
open class BasePopupWindow(private val mContext: Context) {

    protected var mLayoutId: Int = 0

    private var mWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var mHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    private var mOnDismissListener: PopupWindow.OnDismissListener? = null
    private var mPopupWindow: PopupWindow? = null

    fun getContext(): Context = mContext

    /**
     * Width in px, or a ViewGroup.LayoutParams size; set it before createPopup.
     */
    fun setWidth(width: Int): BasePopupWindow {
        mWidth = width
        return this
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener?): BasePopupWindow {
        mOnDismissListener = listener
        mPopupWindow?.setOnDismissListener(listener)
        return this
    }

    fun createPopup(): BasePopupWindow {
        val contentView = LayoutInflater.from(mContext).inflate(mLayoutId, FrameLayout(mContext), false)
        mPopupWindow = PopupWindow(contentView, mWidth, mHeight, true).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setOnDismissListener(mOnDismissListener)
        }
        onPopupWindowViewCreated(contentView)
        return this
    }

    /**
     * The content view, once inflated; subclasses fill it here.
     */
    open fun onPopupWindowViewCreated(contentView: View) {
    }

    /**
     * Shows the popup beside [anchor]: [yGravity] one of the Y_ constants, [xGravity] one of the X_
     * constants, then moved by [x], [y] px.
     */
    fun showAtAnchorView(anchor: View, yGravity: Int, xGravity: Int, x: Int, y: Int) {
        val popup = mPopupWindow ?: createPopup().mPopupWindow ?: return
        val contentView = popup.contentView
        contentView.measure(measureSpec(mWidth), measureSpec(mHeight))
        val width = contentView.measuredWidth
        val height = contentView.measuredHeight
        // Offsets from the anchor's bottom left corner, where showAsDropDown puts the popup.
        val yOff = when (yGravity) {
            Y_ABOVE -> -(anchor.height + height)
            Y_BELOW -> 0
            Y_ALIGN_TOP -> -anchor.height
            Y_ALIGN_BOTTOM -> -height
            else -> -(anchor.height + height) / 2
        }
        val xOff = when (xGravity) {
            X_LEFT -> -width
            X_RIGHT -> anchor.width
            X_ALIGN_LEFT -> 0
            X_ALIGN_RIGHT -> anchor.width - width
            else -> (anchor.width - width) / 2
        }
        popup.showAsDropDown(anchor, xOff + x, yOff + y, Gravity.NO_GRAVITY)
    }

    fun dismiss() {
        mPopupWindow?.dismiss()
    }

    private fun measureSpec(size: Int): Int =
        if (size >= 0) View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

    companion object {
        const val Y_CENTER = 0
        const val Y_ABOVE = 1
        const val Y_BELOW = 2
        const val Y_ALIGN_TOP = 3
        const val Y_ALIGN_BOTTOM = 4

        const val X_CENTER = 0
        const val X_LEFT = 1
        const val X_RIGHT = 2
        const val X_ALIGN_LEFT = 3
        const val X_ALIGN_RIGHT = 4
    }
}
