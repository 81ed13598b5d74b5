package com.xh.response.libcommon.widget.tab

import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.widget.TextView

abstract class BaseTabAdapter2<T>(var data: List<T>) {

    val mTextPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    fun measureText(text: String) = mTextPaint.measureText(text)

    open fun getItemCount(): Int = data.size

    open fun getItem(position: Int): T = data[position]

    abstract fun getLayoutId(item: T): Int

    abstract fun convert(view: View, item: T, position: Int, isSelect: Boolean,
                         stl: LibSimpleTabLayout2<T>)

    /**
     * Measures toString() with mTextPaint; nothing here sets its text size to match the tab text.
     */
    open fun getIndicatorWidth(item: T): Float = measureText(item.toString())

    fun createAndBindView(item: T, position: Int, stl: LibSimpleTabLayout2<T>): View {
        // No parent is given, so layout_ attributes on the layout root are dropped.
        val view = View.inflate(stl.context, getLayoutId(item), null)
        convert(view, item, position, stl.isSelect(position), stl)
        return view
    }

    open fun bindTextView(textView: TextView, isSelect: Boolean, stl: LibSimpleTabLayout2<T>) {
        textView.setTextColor(stl.getTextColor(isSelect))
        // Pixel unit: LibSimpleTabLayout2.getTextSize must already return px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, stl.getTextSize(isSelect))
    }
}
