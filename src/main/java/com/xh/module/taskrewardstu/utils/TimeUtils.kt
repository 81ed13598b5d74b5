/*
 * Turns millisecond durations into hours, minutes and display strings, and finds local midnight
 * for a timestamp with Calendar. Offsets built by toTimeStamp are durations since midnight.
 */
package com.xh.module.taskrewardstu.utils

import java.util.Calendar
import java.util.Date

object TimeUtils {

    val SIXTY = 60L
    val TWENTYFOUR = 24L
    val SECOND = 1000L
    val MIN = SECOND * 60
    val HOUR = MIN * 60
    val DAY = HOUR * 24

    //获取今天的开始点
    fun getStartOfToday(): Long {
        return getStartOfDay(System.currentTimeMillis())
    }

    //获取每天的0点0分
    fun getStartOfDay(times: Long): Long {
        // Calendar.getInstance uses the default time zone, so midnight is local.
        val calendar = Calendar.getInstance()
        calendar.time = Date(times)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    //获取多少时间戳的时分：小时和分钟 如：13:30
    fun getHourAndMinute(times: Long): String {
        // For example, 49,800,000 ms is 830 minutes, which gives "13:50". The hour is not
        // zero-padded, and 24 hours or more clamps to "23:59".
        val minutes = times / MIN
        val hour = minutes / SIXTY
        val surplus_min = String.format("%02d", minutes % SIXTY)
        if (hour > 23) {
            return "23:59"
        }
        return "$hour:$surplus_min"
    }

    /**
     * @param times  传入的毫秒数
     * @return 毫秒转换成小时
     */
    fun getHourInt(times: Long): Int {
        return (times / MIN / SIXTY).toInt()
    }

    /**
     * @param times  传入的毫秒数
     * @return 毫秒转换成分钟
     */
    fun getMinuteInt(times: Long): Int {
        return (times / MIN % SIXTY).toInt()
    }

    //时间戳转换成分钟数
    fun getContinueTime(times: Long): String {
        return "${times / MIN}分钟"
    }

    //获取指定时间在今天的时间戳
    fun toTimeStamp(hour: Int, min: Int): Long {  //把时间戳转化为相对的时间戳
        // For example, 8 and 30 give 28,800,000 + 1,800,000 = 30,600,000 ms.
        return hour * HOUR + min * MIN
    }


}
