package com.xh.response.libcommon.extension

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * These milliseconds as a date in [pattern] (SimpleDateFormat), in the device's time zone.
 */
fun Long.formatToDateStr(pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))
