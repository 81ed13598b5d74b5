/*
 * Converts between pixels, dp and sp, parses size strings, reads screen and resource sizes, and
 * fits image dimensions inside optional maximum bounds. Screen sizes and resource dimensions come
 * from the PowerTextCore context, while the unit conversions read the system display metrics.
 * adaptationDimens first scales each side after rounding it with oddIntToUpperEven, then picks a
 * shrink path based on which limits are exceeded, and the two private helpers keep the aspect
 * ratio when only one side is too large.
 */
package com.daltezo.text.utils

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager

import com.daltezo.text.PowerTextCore

object SizeUtils {
    /**
     * get the screen width of phone
     * @return screen width
     */
    fun getScreenWidth(): Int {
        val wm = PowerTextCore.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val outMetrics = DisplayMetrics()
        // If the window service or its default display is unavailable, the metrics stay as freshly
        // constructed and the method returns 0.
        if (wm != null) {
            val display = wm.getDefaultDisplay()
            if (display != null)
                display.getMetrics(outMetrics)
        }
        return outMetrics.widthPixels
    }

    /**
     * get the screen height of phone
     * @return screen height
     */
    fun getScreenHeight(): Int {
        val wm = PowerTextCore.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val outMetrics = DisplayMetrics()
        if (wm != null) {
            val display = wm.getDefaultDisplay()
            if (display != null)
                display.getMetrics(outMetrics)
        }
        return outMetrics.heightPixels
    }


    /**
     * Uses the system display metrics, not the app context, so 10 dp at a density of 2.0 yields 20
     * px.
     */
    fun dp2px(dpVal: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, Resources.getSystem().getDisplayMetrics())
    }

    fun px2dp(pxVal: Float): Float {
        val scale = Resources.getSystem().getDisplayMetrics().density
        return pxVal / scale
    }

    fun sp2px(spVal: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, Resources.getSystem().getDisplayMetrics())
    }

    fun px2sp(pxVal: Float): Float {
        return pxVal / Resources.getSystem().getDisplayMetrics().scaledDensity
    }

    /**
     * Accepts a plain number or one ending in "px", with surrounding whitespace, so " 12px " gives
     * 12.0; empty input or text that fails to parse, such as "12dp", returns -1.
     */
    fun sizeToFloat(size: String): Float {
        var re = -1.0f
        if (!TextUtils.isEmpty(size)) {
            try {
                val sTrim = size.trim()
                if (sTrim.endsWith("px")) {
                    re = sTrim.substring(0, sTrim.length - 2).toFloat()
                } else {
                    re = sTrim.toFloat()
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return re
    }

    fun getDimensionPixelSize(id: Int): Int {
        return PowerTextCore.context.getResources().getDimensionPixelSize(id)
    }

    /**
     * adaptation dimens for image
     * @param srcWidth original image width
     * @param srcHeight original image height
     * @param multi size scale(default image size ratio)
     * @param imgMaxWidthPx max image width
     * @param imgMaxHeightPx max image height
     * @return adaptation img dimens
     */
    fun adaptationDimens(srcWidth: Float,
                         srcHeight: Float, multi: Float,
                         imgMaxWidthPx: Float, imgMaxHeightPx: Float): IntArray {

        // Non-positive sizes and limits become -1, which never exceeds a limit, so they skip every
        // shrink path; a 301 px width with multi 1.5 rounds up to 302 and scales to 453.
        var adaptationWidth = if (srcWidth > 0) (oddIntToUpperEven(srcWidth) * multi).toInt() else -1
        var adaptationHeight = if (srcHeight > 0) (oddIntToUpperEven(srcHeight) * multi).toInt() else -1
        val adaptationMaxWidth = if (imgMaxWidthPx > 0) oddIntToUpperEven(imgMaxWidthPx) else -1
        val adaptationMaxHeight = if (imgMaxHeightPx > 0) oddIntToUpperEven(imgMaxHeightPx) else -1
        // When both sides overflow, one common factor keeps the ratio: 1000x800 with limits
        // 500x500 gives min(0.5, 0.625) = 0.5 and returns 500x400.
        if (adaptationMaxWidth > 0 && adaptationMaxHeight > 0 && adaptationWidth > adaptationMaxWidth && adaptationHeight > adaptationMaxHeight) {
            var minScale = Math.min((adaptationMaxWidth * 1.0f) / adaptationWidth, (adaptationMaxHeight * 1.0f) / adaptationHeight)
            adaptationWidth = (adaptationWidth * minScale).toInt()
            adaptationHeight = (adaptationHeight * minScale).toInt()
            return intArrayOf(adaptationWidth, adaptationHeight)
        } else if (adaptationMaxWidth > 0 && adaptationWidth > adaptationMaxWidth) {
            // Only the width overflows here: a 453x300 size with limits 300x400 scales the height
            // by 300/453 and truncates it to 198, giving 300x198.
            return adaptationMaxWidth(adaptationMaxWidth, adaptationWidth, adaptationHeight)
        } else if (adaptationMaxHeight > 0 && adaptationHeight > adaptationMaxHeight) {
            return adaptationMaxHeight(adaptationMaxHeight, adaptationHeight, adaptationWidth)
        }
        return intArrayOf(adaptationWidth, adaptationHeight)
    }


    /**
     * Pins the height to its limit and multiplies the width by limit/height, truncating toward
     * zero.
     */
    private fun adaptationMaxHeight(adaptationMaxHeightPx: Int, adaptationHeight: Int, adaptationWidth: Int): IntArray {
        var adaptationHeight = adaptationHeight
        var adaptationWidth = adaptationWidth
        //adaptation max height
        adaptationWidth = (adaptationWidth * (adaptationMaxHeightPx * 1.0f / adaptationHeight)).toInt()
        adaptationHeight = adaptationMaxHeightPx
        return intArrayOf(adaptationWidth, adaptationHeight)
    }


    private fun adaptationMaxWidth(adaptationMaxWidthPx: Int, adaptationWidth: Int, adaptationHeight: Int): IntArray {
        var adaptationWidth = adaptationWidth
        var adaptationHeight = adaptationHeight
        //adaptation max width
        adaptationHeight = (adaptationHeight * (adaptationMaxWidthPx * 1.0f / adaptationWidth)).toInt()
        adaptationWidth = adaptationMaxWidthPx
        return intArrayOf(adaptationWidth, adaptationHeight)
    }


    /**
     * Inputs from 0 to 1 return 1; otherwise the value is truncated toward zero and an odd result
     * is raised by one, so 5.7 becomes 6 and 8.9 becomes 8.
     */
    fun oddIntToUpperEven(number: Float): Int {
        val rounded: Int
        if (number >= 0 && number <= 1) {
            //[0, 1]
            return 1
        } else {
            rounded = number.toInt()
        }
        // If the number is odd, we can do a fast bounds increment by adding
        // 1 to the value; this will get us to the next even number. This is
        // a little hacky, but we can use the low bit to evaluate evenness.
        return if (rounded and 0x1 != 0) rounded + 1 else rounded
    }
}
