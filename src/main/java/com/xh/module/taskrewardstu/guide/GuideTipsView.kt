/*
 * Guide tip panel: the constructor inflates its layout into itself and forwards OK and skip taps
 * to nullable callbacks set by the caller, and the update methods fill in the tip text and
 * progress numbers.
 */
package com.xh.module.taskrewardstu.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.extension.shakeClick

class GuideTipsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var onOkClickListener: (() -> Unit)? = null
    var onSkipClickListener: (() -> Unit)? = null
    /**
     * Looked up on first access; init touches tvOk and tvSkip only after inflating, so the lookup
     * finds the inflated layout.
     */
    private val tvTips by lazy { findViewById<TextView>(R.id.tvTips) }
    private val tvOk by lazy { findViewById<TextView>(R.id.tvOk) }
    private val tvSkip by lazy { findViewById<TextView>(R.id.tvSkip) }
    private val tvCurProgress by lazy { findViewById<TextView>(R.id.tvCurProgress) }
    private val tvTotalProgress by lazy { findViewById<TextView>(R.id.tvTotalProgress) }

    init {
        LayoutInflater.from(context).inflate(R.layout.taskrewardstu_view_guide_bg, this, true)
        // The callback is read at tap time, so one assigned after construction still works, and a
        // null callback makes the tap do nothing.
        tvOk.shakeClick {
            onOkClickListener?.invoke()
        }
        tvSkip.shakeClick {
            onSkipClickListener?.invoke()
        }
    }

    fun updateTips(tips: String) {
        tvTips.text = tips
    }

    fun updateProgress(curProgress: Int, totalProgress: Int) {
        tvCurProgress.text = curProgress.toString()
        tvTotalProgress.text = totalProgress.toString()
    }
}
