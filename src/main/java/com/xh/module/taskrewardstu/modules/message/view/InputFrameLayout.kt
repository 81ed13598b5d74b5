/*
 * Reports each size change to onSizeChangedListener as one flag that tells whether the layout got
 * shorter. A caller can use it to react when the visible area shrinks or grows.
 */
package com.xh.module.taskrewardstu.modules.message.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class InputFrameLayout : FrameLayout {
    var onSizeChangedListener: ((smaller: Boolean) -> Unit)? = null


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
            context,
            attrs,
            defStyleAttr,
            defStyleRes
    )


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, a height change from 1200 to 700 passes true. The first layout, where oldh
        // is 0, passes false.
        onSizeChangedListener?.invoke(oldh > h)
    }
}
