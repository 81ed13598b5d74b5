/*
 * Shows years as pages of a ViewPager, one MainYearItemView per year, and decides whether the
 * parent may steal touch gestures. init builds the year list and the adapter, and sets the
 * starting touch flag. onPageSelected updates that flag, and dispatchTouchEvent applies it on each
 * ACTION_DOWN. The parent can intercept only when the last year is shown. jumpTo reads years, so
 * it needs init to have run before its posted block executes.
 */
package com.xh.module.taskrewardstu.calendar.year

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.xh.module.taskrewardstu.R
import com.xh.response.calendar.YearDate
import com.xh.response.ext.isEqualYear
import com.xh.response.helper.CalendarHelper
import org.joda.time.LocalDate

class MainYearView : FrameLayout {
    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    private lateinit var years: List<YearDate>
    /**
     * Starts true because the first page shows before any onPageSelected call. init sets it false
     * when that first page is also the last, a single year.
     */
    private var disallowIntercept = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.taskrewardstu_view_year_main, this)
    }

    constructor(context: Context) : this(context, null)

    fun init(start: LocalDate, end: LocalDate, callBack: CallBack) {
        years = CalendarHelper.getYear(start, end, 301, true)
        // For example, with 3 years the first page is not the last, so the flag is true. With 1
        // year it is false.
        disallowIntercept = years.size > 1
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Let the parent intercept touches only on the last page
                disallowIntercept = position != years.size - 1
            }
        })
        // The adapter is set after the listener is added, and it gets the same list that
        // onPageSelected indexes.
        viewPager.adapter = YearAdapter(years, callBack)
    }

    fun jumpTo(localDate: LocalDate) {
        // Posting defers the jump until queued work has run, such as the layout after the adapter
        // was set. If no year matches, indexOfFirst gives -1.
        viewPager.post {
            val index = years.indexOfFirst { it.year.isEqualYear(localDate) }
            viewPager.setCurrentItem(index, false)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The flag is sent only at the start of a gesture, so it holds for the whole gesture.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(disallowIntercept)
        }
        return super.dispatchTouchEvent(ev)
    }

    class YearAdapter(private val years: List<YearDate>, private val callback: CallBack) : PagerAdapter() {
        override fun getCount(): Int {
            return years.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page object is the view itself, as returned by instantiateItem.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): MainYearItemView {
            // A new view is built for every page instance. destroyItem removes it, and it is not
            // reused.
            val view = MainYearItemView(container.context)
            view.setDate(years[position])
            view.mCallBack = callback
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * Extends the item callback, so the one object passed to init goes directly to every page.
     */
    interface CallBack : MainYearItemView.CallBack {
    }
}
