/*
 * Hands out one shared TextPaint, set up once with anti-aliasing, hinting off and, from Lollipop
 * on, kerning disabled through font feature settings.
 */
package com.daltezo.text.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.TextPaint

/**
 * TextPaint Cache
 */
object TextPaintUtils {
    private val sPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG or Paint.SUBPIXEL_TEXT_FLAG)
    /**
     * font feature settings that turn off kerning
     */
    private const val ADAPTATION_FONT_FEATURE_SETTINGS = "kern=0"

    init {
        sPaint.hinting = Paint.HINTING_OFF

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sPaint.fontFeatureSettings = ADAPTATION_FONT_FEATURE_SETTINGS
        }
    }

    /**
     * Every call returns the same instance and changes size or typeface only when they differ, so
     * a paint obtained earlier changes when a later call passes other values.
     */
    fun getPaint(textSize: Float, typeface: Typeface): TextPaint {
        if (sPaint.textSize != textSize) sPaint.textSize = textSize
        if (sPaint.typeface !== typeface) sPaint.typeface = typeface
        return sPaint
    }
}
