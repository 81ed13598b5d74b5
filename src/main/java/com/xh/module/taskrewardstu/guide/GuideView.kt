/*
 * Dimmed overlay, added over the activity's decor view, that swallows touches and shows its
 * children one at a time as guide steps; cur is the 1-based visible step, and next() removes the
 * overlay after the last child.
 */
package com.xh.module.taskrewardstu.guide

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.xh.module.taskrewardstu.R
import com.xh.response.libcommon.extension.dp2px
import com.xh.response.libcommon.extension.show

open class GuideView(context: Context) : FrameLayout(context) {
    var cur = 0

    init {
        setBackgroundResource(R.color.taskrewardstu_BF000000)
        // Consume all touches so views underneath the guide are not reachable
        setOnTouchListener { _: View, _: MotionEvent ->
            true
        }
        cur = 1
    }

    fun next() {
        // With 3 children, cur 2 or 3 shows that child, and cur 4 exceeds childCount, so the
        // overlay is removed.
        cur++
        if (cur <= childCount) {
            showView(cur)
        } else {
            dismiss()
        }
    }

    fun dismiss() {
        remove()
    }

    private fun showView(position: Int) {
        repeat(childCount) {
            getChildAt(it).show(position == it + 1)
        }
    }

    fun canBack(): Boolean {
        return parent != null
    }

    fun showWith(activity: Activity, isFromPlatform: Boolean = false) {
        val parent = activity.window.decorView as? ViewGroup ?: return
        val root = IntArray(2)
        val height = parent.measuredHeight
        val contentView = parent.findViewById<View>(android.R.id.content)
        contentView?.getLocationInWindow(root)
        // Space below the content, e.g. height 2000, content top 80 and content height 1800 give
        // bottom padding 120.
        val padding = height - root[1] - contentView.measuredHeight
        setPadding(0, if (isFromPlatform) 32f.dp2px() else root[1], 0, padding)
        parent.addView(this)
    }

    fun remove() {
        runCatching {
            // If the view is not attached, there is nothing to remove.
            val parent = parent as? ViewGroup ?: return@runCatching
            parent.removeView(this)
        }
    }
}
