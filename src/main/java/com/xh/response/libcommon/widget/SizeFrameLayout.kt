/*
 * Narrows the measure specs FrameLayout gets before it measures, so children are laid out within
 * the caps; a cap of 0 or less passes the spec on untouched. Changing a cap requests a new layout
 * so that it applies at once.
 */
package com.xh.response.libcommon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * FrameLayout whose width and height can be capped.
 */
class SizeFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var maxWidth = 0
    private var maxHeight = 0

    /**
     * In px; 0 means no cap.
     */
    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        requestLayout()
    }

    fun changeMaxHeight(maxHeight: Int) = setMaxHeight(maxHeight)

    /**
     * In px; 0 means no cap.
     */
    fun changeMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(cap(widthMeasureSpec, maxWidth), cap(heightMeasureSpec, maxHeight))
    }

    /**
     * With max 300: UNSPECIFIED becomes AT_MOST 300, AT_MOST 500 becomes AT_MOST 300, EXACTLY 500
     * becomes EXACTLY 300, and EXACTLY 200 stays as it is.
     */
    private fun cap(measureSpec: Int, max: Int): Int {
        if (max <= 0) return measureSpec
        val size = View.MeasureSpec.getSize(measureSpec)
        return when (View.MeasureSpec.getMode(measureSpec)) {
            View.MeasureSpec.UNSPECIFIED -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
            View.MeasureSpec.AT_MOST -> View.MeasureSpec.makeMeasureSpec(minOf(size, max), View.MeasureSpec.AT_MOST)
            else -> View.MeasureSpec.makeMeasureSpec(minOf(size, max), View.MeasureSpec.EXACTLY)
        }
    }
}
