/*
 * Lays the tab views out in a horizontal LinearLayout inside a scroll view. Colours, text sizes,
 * padding and indicator look are read from the LibSimpleTabLayout styleable. A rounded indicator
 * is drawn under the selected tab after the children are drawn. Subclasses fill the row with
 * setTabs and then call select. select stores the position, lets the subclass rebind every tab,
 * redraws the indicator and scrolls the tab to the centre. currentPosition and indicatorWidths are
 * the state shared between select, setTabs and the container's drawing.
 */
package com.xh.response.libcommon.widget.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.xh.response.libcommon.R

/**
 * What LibSimpleTabLayout and LibSimpleTabLayout2 share: a row of tab views that scrolls
 * sideways, the text colours and sizes from the lstl_ attributes, and an indicator line under the
 * selected tab.
 */
abstract class TabStripLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val textSelectColor: Int
    private val textUnselectColor: Int
    private val textSelectSize: Float
    private val textUnselectSize: Float
    private val tabPadding: Int
    private val indicatorHeight: Float
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Selected tab, -1 before any. */
    private var currentPosition = -1

    /** Indicator width of each tab, in px. */
    private var indicatorWidths = FloatArray(0)

    init {
        // Each attribute falls back to the default beside it when the layout leaves it out. The
        // typed array is recycled once every read is done.
        val a = context.obtainStyledAttributes(attrs, R.styleable.LibSimpleTabLayout)
        textSelectColor = a.getColor(R.styleable.LibSimpleTabLayout_lstl_textSelectColor, Color.parseColor("#CC000000"))
        textUnselectColor = a.getColor(R.styleable.LibSimpleTabLayout_lstl_textUnselectColor, Color.parseColor("#66000000"))
        textSelectSize = a.getDimension(R.styleable.LibSimpleTabLayout_lstl_textSelectSize, sp(18f))
        textUnselectSize = a.getDimension(R.styleable.LibSimpleTabLayout_lstl_textUnselectSize, sp(16f))
        tabPadding = a.getDimensionPixelSize(R.styleable.LibSimpleTabLayout_lstl_tabPadding, dp(16f).toInt())
        indicatorHeight = a.getDimension(R.styleable.LibSimpleTabLayout_lstl_indicatorHeight, dp(3f))
        indicatorPaint.color = a.getColor(R.styleable.LibSimpleTabLayout_lstl_indicatorColor, Color.parseColor("#3091F2"))
        a.recycle()
        isHorizontalScrollBarEnabled = false
        // Stretches the row to the strip's width when all tabs together are narrower than the
        // strip.
        isFillViewport = true
    }

    private val tabsContainer: LinearLayout = object : LinearLayout(context) {
        private val rect = RectF()

        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            // getChildAt gives null for -1 or for a position past the last tab, so nothing is
            // drawn before the first select.
            val tab = getChildAt(currentPosition) ?: return
            if (indicatorHeight <= 0f) return
            // A missing or non-positive width falls back to the whole tab's width. For example, a
            // tab from 100 to 220 px has its centre at 160, so a width of 40 draws the indicator
            // from 140 to 180.
            val width = indicatorWidths.getOrElse(currentPosition) { 0f }.takeIf { it > 0f } ?: tab.width.toFloat()
            val center = (tab.left + tab.right) / 2f
            rect.set(center - width / 2f, height - indicatorHeight, center + width / 2f, height.toFloat())
            // The corner radius is half the height, which rounds both ends.
            canvas.drawRoundRect(rect, indicatorHeight / 2f, indicatorHeight / 2f, indicatorPaint)
        }
    }

    init {
        tabsContainer.orientation = LinearLayout.HORIZONTAL
        tabsContainer.setWillNotDraw(false)
        // Uses full height so the indicator sits on the strip's bottom edge.
        addView(tabsContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    private fun sp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    fun isSelect(position: Int): Boolean = position == currentPosition

    fun getTextColor(isSelect: Boolean): Int = if (isSelect) textSelectColor else textUnselectColor

    /** In px. */
    fun getTextSize(isSelect: Boolean): Float = if (isSelect) textSelectSize else textUnselectSize

    /**
     * Replaces the tabs with [views]; a tab click calls [onTabClick] with its position.
     */
    protected fun setTabs(views: List<View>, widths: FloatArray, onTabClick: (Int) -> Unit) {
        tabsContainer.removeAllViews()
        // The array is stored by reference and indexed by tab position when the indicator is
        // drawn.
        indicatorWidths = widths
        views.forEachIndexed { position, view ->
            view.setPadding(tabPadding, view.paddingTop, tabPadding, view.paddingBottom)
            // Each listener captures its own position.
            view.setOnClickListener { onTabClick(position) }
            tabsContainer.addView(view, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Marks [position] selected, rebinds every tab through [bind] and scrolls the tab into view.
     */
    protected fun select(position: Int, bind: (view: View, position: Int) -> Unit) {
        currentPosition = position
        // Every tab is rebound, not only the old and new selection, so bind sees the right
        // selected state for each one.
        for (i in 0 until tabsContainer.childCount) {
            bind(tabsContainer.getChildAt(i), i)
        }
        // Redraws the container so dispatchDraw moves the indicator.
        tabsContainer.invalidate()
        // An out-of-range position is still stored, but nothing scrolls.
        val tab = tabsContainer.getChildAt(position) ?: return
        // Posted so the scroll uses positions after layout. It centres the tab: in a 400 px strip,
        // a tab at left 500 with width 100 scrolls to 500 - 150 = 350.
        post { smoothScrollTo(tab.left - (width - tab.width) / 2, 0) }
    }
}
