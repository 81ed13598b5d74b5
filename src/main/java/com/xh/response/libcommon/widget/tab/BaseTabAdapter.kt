package com.xh.response.libcommon.widget.tab

import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.widget.TextView

abstract class BaseTabAdapter<T>(var data: List<T>) {

    val mTextPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    fun measureText(text: String) = mTextPaint.measureText(text)

    open fun getItemCount(): Int = data.size

    open fun getItem(position: Int): T = data[position]

    abstract fun getLayoutId(item: T): Int

    abstract fun convert(view: View, item: T, position: Int, isSelect: Boolean,
                         stl: LibSimpleTabLayout<T>)

    /**
     * Default width is the item's toString() measured with mTextPaint, whose text size is never
     * set here, so it may not match the tab text.
     */
    open fun getIndicatorWidth(item: T): Float = measureText(item.toString())

    fun createAndBindView(item: T, position: Int, stl: LibSimpleTabLayout<T>): View {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied.
        val view = View.inflate(stl.context, getLayoutId(item), null)
        convert(view, item, position, stl.isSelect(position), stl)
        return view
    }

    open fun bindTextView(textView: TextView, isSelect: Boolean, stl: LibSimpleTabLayout<T>) {
        textView.setTextColor(stl.getTextColor(isSelect))
        // The size is set in raw pixels, so getTextSize must return px, not sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, stl.getTextSize(isSelect))
    }
}
