/*
 * Opens the menu by scrolling its own content left by scrollX, from 0 (closed) to menuWidth, the
 * summed width of the visible menu children laid out right after the content.
 * onInterceptTouchEvent takes a gesture from the children once a mostly sideways move passes the
 * slop, or at once when a down lands on an open row's content. onTouchEvent then follows the
 * finger and on release settles open or closed. All animated scrolls share animator, and each new
 * scroll or touch down cancels the running one.
 */
package com.xh.response.libcommon.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * A row whose first child is the content and whose other children are a menu laid out to its
 * right; a swipe to the left scrolls the menu into view.
 */
open class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var swipeEnable = true
    private var menuWidth = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false
    private var animator: ValueAnimator? = null

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        // Disabling also snaps an open row shut without animation.
        if (!enable) quickClose()
    }

    fun isSwipeEnable() = swipeEnable

    /**
     * Open means scrolled at all, including partway through a drag or an animation.
     */
    fun isMenuOpen() = scrollX > 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no children there is nothing to size by, so ViewGroup's default measuring applies.
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val content = getChildAt(0)
        // The content is measured against the row's own width spec, and only it sets the row's
        // width and height; menu children add nothing to them.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0)
        val contentLp = content.layoutParams as MarginLayoutParams
        val height = content.measuredHeight + contentLp.topMargin + contentLp.bottomMargin + paddingTop + paddingBottom
        val width = resolveSize(content.measuredWidth + contentLp.leftMargin + contentLp.rightMargin + paddingLeft + paddingRight, widthMeasureSpec)
        // Menu items are as high as the content.
        val menuHeightSpec = MeasureSpec.makeMeasureSpec(content.measuredHeight, MeasureSpec.EXACTLY)
        menuWidth = 0
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            // Each menu child takes its own layout width with no limit from the row. For example,
            // two 60 px items with no margins give a menuWidth of 120.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width), menuHeightSpec)
            menuWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        // Visible children sit side by side after the left padding, so the menu begins where the
        // content and its margins end.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            left += lp.leftMargin
            val top = paddingTop + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            left += child.measuredWidth + lp.rightMargin
        }
        // Pulls an open row back when the menu has shrunk, for example after a menu child became
        // gone.
        if (scrollX > menuWidth) scrollTo(menuWidth, 0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // ev.x is in view coordinates, which leave out the scroll. With width 400 and scrollX
            // 120 the menu covers x from 280, so a down at x 100 is taken from the children.
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops a settle animation where it is, so the finger takes over from
                // the current scroll.
                animator?.cancel()
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                dragging = false
                // A touch on the content of an open row closes it.
                return scrollX > 0 && ev.x < width - scrollX
            }
            MotionEvent.ACTION_MOVE -> {
                // Once intercepted, the rest of the gesture goes to onTouchEvent; lastX is reset
                // so the drag starts from this point, not from the down.
                if (swipeStarts(ev)) {
                    dragging = true
                    lastX = ev.x
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                // Claims the gesture when the row can swipe, is clickable, or is open and must
                // close on release; otherwise the down passes back to the parent.
                return swipeEnable || isClickable || scrollX > 0
            }
            MotionEvent.ACTION_MOVE -> {
                if (swipeStarts(ev)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) {
                    // A finger moving left scrolls the menu in. For example, scrollX 30, lastX 200
                    // and ev.x 180 give 50, which is then kept within 0..menuWidth.
                    scrollTo((scrollX + (lastX - ev.x)).toInt().coerceIn(0, menuWidth), 0)
                }
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    // Past half the menu it opens, else it closes. With menuWidth 120, a release
                    // at scrollX 61 opens and one at 60 closes.
                    if (scrollX > menuWidth / 2) smoothExpand() else smoothClose()
                } else if (scrollX > 0) {
                    smoothClose()
                } else if (ev.actionMasked == MotionEvent.ACTION_UP && isClickable) {
                    performClick()
                }
                dragging = false
            }
        }
        return true
    }

    /** A move that turns the touch into a swipe: mostly sideways, past the touch slop. */
    private fun swipeStarts(ev: MotionEvent) =
        swipeEnable && !dragging && abs(ev.x - downX) > touchSlop && abs(ev.x - downX) > abs(ev.y - downY)

    private fun smoothExpand() {
        smoothScrollTo(menuWidth)
    }

    fun smoothClose() {
        smoothScrollTo(0)
    }

    private fun quickClose() {
        animator?.cancel()
        scrollTo(0, 0)
    }

    private fun smoothScrollTo(target: Int) {
        animator?.cancel()
        // When it is already there nothing animates; any running animation is cancelled first
        // either way.
        if (scrollX == target) return
        // Each frame scrolls to the animated value, going from the current scrollX to target over
        // 200 ms.
        animator = ValueAnimator.ofInt(scrollX, target).apply {
            duration = 200
            addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Drops the animation and snaps closed, so the row is closed when attached again.
        quickClose()
        super.onDetachedFromWindow()
    }

    /**
     * Every path gives MarginLayoutParams, since measuring and layout cast each child's params to
     * it.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
