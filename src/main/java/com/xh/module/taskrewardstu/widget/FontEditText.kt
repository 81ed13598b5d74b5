/*
 * Edit text whose typeface comes from a typefaceMode attribute or from setFontType. Whenever the
 * chosen typeface is not Typeface.DEFAULT, it adds padding equal to a fraction of the text size.
 * The first setFontType call records the original padding. Each later call builds the new padding
 * from that record, not from the current padding. While the content can scroll vertically, touches
 * keep the parent from intercepting until the finger lifts.
 */
package com.xh.module.taskrewardstu.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

open class FontEditText : AppCompatEditText {

    /**
     * -1 until setFontType first saves the vertical gravity and the original padding, which
     * modifyBottom then offsets from, so repeated calls do not add up.
     */
    private var savedGravity = -1
    private var savedLeft = 0
    private var savedTop = 0
    private var savedRight = 0
    private var savedBottom = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, R.attr.editTextStyle)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int): super(context, attributeSet, defStyle) {
        includeFontPadding = false

        val attr = context.obtainStyledAttributes(attributeSet, com.xh.module.taskrewardstu.R.styleable.FontTextView)
        // Mode 0 keeps the theme's typeface and 10 uses the adaptation utility's full typeface.
        // Modes 1 to 9 map to font types, and any other value passes null to setFontType.
        val fontMode = attr.getInt(com.xh.module.taskrewardstu.R.styleable.FontTextView_typefaceMode, 0)
        if (fontMode == 10) {
            this.setTypeface(TextViewAdaptationUtil.getFullTypeface())
        } else if (fontMode != 0) {
            val font = when (fontMode) {
                1 -> FontType.SANS_REGULAR
                2 -> FontType.SANS_BOLD
                3 -> FontType.SANS_MEDIUM
                4 -> FontType.SERIF_REGULAR
                5 -> FontType.SERIF_BOLD
                6 -> FontType.DIN_REGULAR
                7 -> FontType.DIN_BOLD
                8 -> FontType.DIN_MEDIUM
                9 -> FontType.BRUSH_SCRIPT_MT_ITALIC
                else -> null
            }
            setFontType(font)
        }
        attr.recycle()
    }

    open fun setFontType(fontType: FontType?){
        val typeface = FontProvider.getTypeface(fontType)
        setTypeface(typeface)
        // The snapshot is taken on the first call only, using extended paddings for top and
        // bottom.
        if(-1 == savedGravity){
            savedGravity = gravity.and(Gravity.VERTICAL_GRAVITY_MASK)
            savedLeft = paddingLeft
            savedTop = extendedPaddingTop
            savedRight = paddingRight
            savedBottom = extendedPaddingBottom

        }
        //非默认字体时按字号补充内边距
        modifyBottom(Typeface.DEFAULT == typeface)

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (canVerticalScroll()) {
            // Holds the parent off while a gesture may scroll the text, and hands control back on
            // ACTION_UP.
            parent.requestDisallowInterceptTouchEvent(true)
            if (event?.action == MotionEvent.ACTION_UP) {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 判断EditText是否可以垂直滑动
     *
     * @return true 可以 false 不可以
     */
    private fun canVerticalScroll(): Boolean {
        //滚动的距离
        val scrollDistance = scrollY
        //可滚动的范围
        val scrollRange = layout.height - (height - compoundPaddingTop - compoundPaddingBottom)
        // Example: a 500 px layout in a 300 px view with 20 px paddings gives range 240, so
        // scrolling is possible when scrollY is above 0 or below 239. Short text gives a negative
        // range, which with scrollY 0 returns false.
        return scrollRange != 0 && (scrollDistance > 0 || scrollDistance < scrollRange - 1)
    }

    private fun modifyBottom(isDefault: Boolean){
        val textSize = this.textSize
        val pTop =  savedTop
        val pLeft = savedLeft
        val pRight = savedRight
        val pBottom = savedBottom
        if(!isDefault){
            // Matches the whole gravity value, so only a gravity of exactly BOTTOM moves the extra
            // space to the top. Every other value adds it to the bottom, including both listed
            // combinations. The extra is textSize/7.5, so 30 px text adds 4 px.
            when (gravity) {
                Gravity.CENTER or Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL -> {
                    setPadding(pLeft, pTop, pRight, pBottom + ((textSize / 7.5).toInt()))
                }
                Gravity.TOP or Gravity.CENTER_HORIZONTAL -> {
                    setPadding(pLeft, pTop, pRight, pBottom + ((textSize / 7.5).toInt()))
                }
                Gravity.BOTTOM -> {
                    setPadding(pLeft, pTop + ((textSize / 7.5).toInt()), pRight, pBottom)
                }
                else -> setPadding(pLeft, pTop, pRight, pBottom + ((textSize / 7.5).toInt()))
            }
        }

    }

}
