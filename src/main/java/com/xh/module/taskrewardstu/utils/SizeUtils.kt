/*
 * Converts between dp, sp and pixels using the system display metrics, reads the screen size from
 * the window manager, and parses size strings. It also fits an image size inside optional pixel
 * bounds. adaptationDimens first rounds every input up to an even integer through
 * oddIntToUpperEven and multiplies the source size by multi. It then scales to both bounds, to one
 * bound through adaptationMaxWidth or adaptationMaxHeight, or returns the size unchanged.
 */
package com.xh.module.taskrewardstu.utils

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager

object SizeUtils {
    fun getScreenWidth(context: Context): Int {
        // With no window manager or no default display, dm is never filled, so its default width
        // of 0 is returned.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val dm = DisplayMetrics()
        if (wm != null) {
            val display = wm.defaultDisplay
            display?.getMetrics(dm)
        }
        return dm.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        // Same lookup as getScreenWidth; an unfilled dm gives a height of 0.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val dm = DisplayMetrics()
        if (wm != null) {
            val display = wm.defaultDisplay
            display?.getMetrics(dm)
        }
        return dm.heightPixels
    }

    /**
     * Uses the system resources rather than the context's, so per-context configuration is
     * ignored. For example, at density 2, 10 dp gives 20 px.
     */
    fun dp2px(dpVal: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, Resources.getSystem().displayMetrics
        )
    }


    fun px2dp(pxVal: Float): Float {
        // Inverse of dp2px: 30 px at density 3 gives 10 dp.
        return pxVal / Resources.getSystem().displayMetrics.density
    }

    fun sp2px(spVal: Float): Float {
        // The sp unit goes through scaledDensity, so the user's font scale is included.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            spVal, Resources.getSystem().displayMetrics
        )
    }


    fun px2sp(pxVal: Float): Float {
        return pxVal / Resources.getSystem().displayMetrics.scaledDensity
    }

    /**
     * Accepts a plain number or a number with a "px" suffix, so " 12px " gives 12f. Empty or
     * unparseable input prints the stack trace and returns -1f.
     */
    fun sizeToFloat(size: String): Float {
        if (!TextUtils.isEmpty(size)) {
            try {
                val value = size.trim()
                return if (value.endsWith("px")) {
                    // Drops the two suffix characters before parsing.
                    value.substring(0, value.length - 2).toFloat()
                } else {
                    value.toFloat()
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return -1f
    }

    fun getDimensionPixelSize(context: Context, id: Int): Int {
        // The resource dimension is converted to pixels and rounded to an int.
        return context.resources.getDimensionPixelSize(id)
    }


    /**
     * 最大允许多少个px
     */
    fun adaptationDimens(
        srcWidth: Float, srcHeight: Float,
        multi: Float, imgMaxWidthPx: Float, imgMaxHeightPx: Float
    ): IntArray {
        //先从宽度入手
        var adaptationWidth = -1
        var adaptationHeight = -1
        var adaptationMaxWidthPx = -1
        var adaptationMaxHeightPx = -1
        // Each value stays -1 when its input is not positive, and -1 turns off the matching bound
        // checks below.
        if (srcWidth > 0) {
            // For example, srcWidth 101 with multi 1.5 rounds to 102 and gives 153.
            adaptationWidth = (oddIntToUpperEven(srcWidth) * multi).toInt()
        }
        if (srcHeight > 0) {
            adaptationHeight = (oddIntToUpperEven(srcHeight) * multi).toInt()
        }
        if (imgMaxWidthPx > 0) {
            adaptationMaxWidthPx = oddIntToUpperEven(imgMaxWidthPx)
        }
        if (imgMaxHeightPx > 0) {
            adaptationMaxHeightPx = oddIntToUpperEven(imgMaxHeightPx)
        }


        // When both bounds are exceeded, the smaller ratio is applied to both sides, so the result
        // fits and keeps its aspect. For example, 400x300 against 200x200 gives ratios 0.5 and
        // 0.67, so the result is 200x150.
        if (adaptationMaxWidthPx > 0 && adaptationMaxHeightPx > 0
            && adaptationWidth > adaptationMaxWidthPx && adaptationHeight > adaptationMaxHeightPx
        ) {
            val wRatio = adaptationMaxWidthPx * 1.0f / adaptationWidth
            val hRatio = adaptationMaxHeightPx * 1.0f / adaptationHeight
            val targetRatio = Math.min(wRatio, hRatio)
            val w = (adaptationWidth * targetRatio).toInt()
            val h = (adaptationHeight * targetRatio).toInt()
            return intArrayOf(w, h)
        }
        // Only one bound is exceeded; width is checked first.
        if (adaptationMaxWidthPx > 0 && adaptationWidth > adaptationMaxWidthPx) {
            //超过最大的宽度
            return adaptationMaxWidth(adaptationMaxWidthPx, adaptationWidth, adaptationHeight)
        } else if (adaptationMaxHeightPx > 0 && adaptationHeight > adaptationMaxHeightPx) {
            return adaptationMaxHeight(adaptationMaxHeightPx, adaptationHeight, adaptationWidth)
        }
        // Within bounds, the scaled size is returned as is, including -1 for a non-positive source
        // side.
        return intArrayOf(adaptationWidth, adaptationHeight)
    }


    /**
     * 缩放到最大高度内
     */
    private fun adaptationMaxHeight(
        adaptationMaxHeightPx: Int,
        adaptationHeight: Int, adaptationWidth: Int
    ): IntArray {
        //超过最大的高度
        val height = adaptationMaxHeightPx.toFloat()
        // percent is below 1 because this is reached only when the height exceeds the bound.
        val percent = height * 1.0f / adaptationHeight
        val width = (adaptationWidth * percent).toInt()
        return intArrayOf(width, adaptationMaxHeightPx)
    }


    /**
     * 缩放到最大宽度内
     */
    private fun adaptationMaxWidth(
        adaptationMaxWidthPx: Int,
        adaptationWidth: Int, adaptationHeight: Int
    ): IntArray {
        val width = adaptationMaxWidthPx.toFloat()
        // For example, a bound of 300 against a width of 600 gives 0.5, so a height of 450 becomes
        // 225.
        val percent = width * 1.0f / adaptationWidth
        val height = (adaptationHeight * percent).toInt()
        return intArrayOf(adaptationMaxWidthPx, height)
    }

    /**
     * 奇数向上取成偶数，0到1之间返回1
     */
    fun oddIntToUpperEven(number: Float): Int {
        // Values from 0 to 1 give 1, so a small positive size never becomes 0.
        if (0.0 <= number.toDouble() && number.toDouble() <= 1.0)
            return 1
        // The low bit marks odd values after truncation: 3.7 truncates to 3 and gives 4, while 4.9
        // gives 4.
        return if (number.toInt() and 1 != 0) {
            number.toInt() + 1
        } else {
            number.toInt()
        }
    }

}
