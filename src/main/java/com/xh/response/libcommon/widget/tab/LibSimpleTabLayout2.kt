/*
 * Does the same job for a ViewPager2 through a registered page callback. Adapter items become tab
 * views with indicator widths, page changes select tabs, and tab clicks either move the pager or
 * select directly when there is no pager. Selection starts from the pager's current page once the
 * adapter is set, whichever of the two setters comes first.
 */
package com.xh.response.libcommon.widget.tab

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager2.widget.ViewPager2

/**
 * Tab strip for a ViewPager2; the tab views come from a BaseTabAdapter2.
 */
class LibSimpleTabLayout2<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TabStripLayout(context, attrs) {

    private var adapter: BaseTabAdapter2<T>? = null
    private var viewPager: ViewPager2? = null

    private val pageListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectTab(position)
        }
    }

    fun setViewPager(viewPager: ViewPager2) {
        // Unregisters the callback from any previous ViewPager2 so two pagers never fight over the
        // selection.
        this.viewPager?.unregisterOnPageChangeCallback(pageListener)
        this.viewPager = viewPager
        viewPager.registerOnPageChangeCallback(pageListener)
        if (adapter != null) selectTab(viewPager.currentItem)
    }

    fun setAdapter(adapter: BaseTabAdapter2<T>) {
        this.adapter = adapter
        // Indicator widths are measured at the selected text size.
        adapter.mTextPaint.textSize = getTextSize(true)
        val count = adapter.getItemCount()
        val views = (0 until count).map { adapter.createAndBindView(adapter.getItem(it), it, this) }
        val widths = FloatArray(count) { adapter.getIndicatorWidth(adapter.getItem(it)) }
        setTabs(views, widths) { position ->
            val pager = viewPager
            // Setting currentItem triggers the registered callback, which performs the selection.
            if (pager != null) pager.currentItem = position else selectTab(position)
        }
        // Keeps the first selection inside the tab range, so page 5 of a 3-tab adapter selects
        // index 2.
        if (count > 0) selectTab((viewPager?.currentItem ?: 0).coerceIn(0, count - 1))
    }

    private fun selectTab(position: Int) {
        val adapter = adapter ?: return
        select(position) { view, i -> adapter.convert(view, adapter.getItem(i), i, i == position, this) }
    }
}
