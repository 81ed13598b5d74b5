package com.xh.response.libcommon.extension

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * dp to px with the current display density.
 */
fun Float.dp2px(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

fun Int.dp2px(): Int = toFloat().dp2px()

@JvmName("dp2pxOf")
fun dp2px(dp: Float): Int = dp.dp2px()
