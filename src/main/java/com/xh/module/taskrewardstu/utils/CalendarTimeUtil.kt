/*
 * Formats and computes timestamps for task reminders, using java.util.Calendar in the device's
 * default time zone for the local-date methods and Joda DateTime for week and month bounds. Many
 * methods split a moment into a local midnight plus a millisecond offset from it: getDefaultTime
 * produces that pair, while getTime and formatTime turn such an offset back into a labelled clock
 * string. getDate, getDateOnlyToday and getRemindTime turn timestamps or lead times into display
 * text. Callers reach the shared object through companion `instance`, and MIN, HOUR and DAY supply
 * the millisecond units.
 */
package com.xh.module.taskrewardstu.utils

import android.util.Log

import java.util.Calendar
import java.util.Date

import kotlin.LazyThreadSafetyMode

import org.joda.time.DateTime

class CalendarTimeUtil {

    /**
     * 判断提醒时间是否过期
     * @param remindTime
     * @return true:过期 false:没过期
     */
    fun isRemindTimeExpired(remindTime: Long?): Boolean {
        // A null reminder counts as not expired. Otherwise only a time strictly before now is
        // expired, so a time equal to now returns false.
        if (null == remindTime) {
            return false
        }

        val currTime = System.currentTimeMillis()
        return when {
            remindTime < currTime -> true
            else -> false
        }
    }

    /**
     * 获取今天起始时间
     * @return 时间戳(ms)
     */
    fun getStartOfToday(): Long {
        return getStartOfDay(System.currentTimeMillis())
    }

    /**
     * 根据时间戳 返回零点时间
     * @param times 时间戳
     * @return long 时间戳
     */
    fun getStartOfDay(times: Long): Long {
        // Calendar.getInstance uses the default time zone, so "midnight" here is local midnight
        // for the device.
        val calendar = Calendar.getInstance()
        calendar.time = Date(times)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * 获取时间距当前时间减去年数（处理 例如 时间是 19年3月2日 当前时间为2020年1月30日）
     * @param time
     * @return timeYear - curYear
     */
    fun getYearOffsetOfTime(time: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val timeYear: Int = calendar.get(Calendar.YEAR)

        calendar.timeInMillis = System.currentTimeMillis()
        val curYear: Int = calendar.get(Calendar.YEAR)

        // Only calendar years are compared, not elapsed time: a time in the previous calendar year
        // gives -1, even if it was only a day ago.
        val minusYear = timeYear - curYear
        Log.d("calendar", "minusYear---->$minusYear")
        return minusYear
    }

    fun getCurHourMinTime(hour: Int, min: Int): Long {
        // Null year, month and day leave the calendar on today's date, so this is today at
        // hour:min.
        return getHourMinTime(null, null, null, hour, min)
    }

    fun getCurHourMinTime(noon: Int, hour: Int, min: Int): Long {
        // Builds a millisecond offset from midnight in 12-hour form, with noon as 0 or 1: noon 1,
        // hour 3, min 15 gives (15 * HOUR) + (15 * MIN) = 54,900,000.
        return ((noon * 12 + hour) * HOUR + min * MIN).toLong()
    }

    fun getHourMinTime(year: Int?, month: Int?, day: Int?, hour: Int, min: Int): Long {
        // Fields passed as null keep the current date's values; seconds and milliseconds are not
        // reset and keep the current clock's values.
        val calendar = Calendar.getInstance()
        year?.let {
            calendar.set(Calendar.YEAR, year)
        }
        month?.let {
            calendar.set(Calendar.MONTH, month)
        }
        day?.let {
            calendar.set(Calendar.DAY_OF_MONTH, day)
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, min)
        return calendar.timeInMillis
    }

    fun getTime(timeInMillis: Long): String {
        val calendar = Calendar.getInstance()
        // timeInMillis is read as an offset from today's midnight; 54,900,000 lands on 15:15 and
        // yields the afternoon label with "3:15".
        calendar.timeInMillis = getStartOfToday() + timeInMillis
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        when {
            // Hour 12 is handled first because hour % 12 below would print it as 0.
            12 == hour -> {
                val format = "%02d".format(minute)
                return "中午 $hour:$format"
            }
            else -> {
                val type = when {
                    // Hour 0 takes the early-morning label and prints as "0:mm", since 0 % 12 is
                    // 0.
                    hour == 0 -> "凌晨"
                    hour / 12 > 0 -> "下午"
                    else -> "上午"
                }
                val format = "%02d".format(minute)
                return "$type ${hour % 12}:$format"
            }
        }
    }

    fun compareWithNow(timeInMillis: Long): Long {
        // Positive results are in the future; negative results are in the past.
        return timeInMillis - System.currentTimeMillis()
    }

    fun getDate(timestamp: Long): String {
        val calendar = Calendar.getInstance()
        val startOfToday = getStartOfToday()
        var text = ""
        // Branches are checked from the furthest day down, so each later check knows the timestamp
        // is below the earlier bound. For example, today's midnight plus 36 hours passes the
        // one-day check but not the two-day check, so it is labelled 明天.
        when {
            timestamp - DAY * 3 >= startOfToday -> // 3天以后, 显示 xx年x月x日
                calendar.timeInMillis = timestamp
            timestamp - DAY * 2 >= startOfToday -> {//后天
                text = "后天"
                return text
            }
            timestamp - DAY >= startOfToday -> {//明天
                text = "明天"
                return text
            }
            timestamp >= startOfToday -> {//今天
                text = "今天"
                return text
            }
            else -> calendar.timeInMillis = timestamp
        }
        when {
            // The year prefix is shown only when the year differs from the current year.
            Calendar.getInstance().get(Calendar.YEAR) != calendar.get(Calendar.YEAR) -> text = "${calendar.get(Calendar.YEAR)}年"
        }
        text += "${calendar.get(Calendar.MONTH) + 1}月${calendar.get(Calendar.DAY_OF_MONTH)}日"
        return text
    }

    fun getDateOnlyToday(timestamp: Long): String {
        val calendar = Calendar.getInstance()
        val startOfToday = getStartOfToday()
        when {
            // Any time from tomorrow onward gets a date string; only today gets a word label here.
            timestamp - DAY >= startOfToday -> {// 明天及以后, 显示 xx年x月x日
                calendar.timeInMillis = timestamp
            }
            timestamp >= startOfToday -> {//今天
                return "今天"
            }
            else -> calendar.timeInMillis = timestamp
        }
        var dateStr = ""
        if (Calendar.getInstance().get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
            dateStr += "${calendar.get(Calendar.YEAR)}年"
        }
        dateStr += "${calendar.get(Calendar.MONTH) + 1}月${calendar.get(Calendar.DAY_OF_MONTH)}日"
        return dateStr
    }

    fun getRemindTime(timestamp: Long): String {
        // Zero lead time gets its own label. A positive value such as 5,400,000 ms is 90 minutes,
        // giving 1 hour and 30 minutes, while a lead under one minute leaves only the prefix.
        if (0L == timestamp) {
            return "准时"
        }
        var text = "提前"
        val totalMinutes = timestamp / 60 / 1000
        val hour = totalMinutes / 60
        val minute = totalMinutes % 60
        if (0L != hour) {
            text += "${hour}小时"
        }
        if (0L != minute) {
            text += "${minute}分钟"
        }
        return text
    }

    fun formatTime(startDateTime: Long, startClockTime: Long): String {
        val calendar = Calendar.getInstance()
        // Same labelling as getTime, but the midnight base is passed in instead of taken from
        // today.
        calendar.timeInMillis = startDateTime + startClockTime
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        when {
            12 == hour -> {
                return "中午 $hour:${"%02d".format(minute)}"
            }
            else -> {
                val type = when {
                    hour == 0 -> "凌晨"
                    hour / 12 > 0 -> "下午"
                    else -> "上午"
                }
                return "$type ${hour % 12}:${"%02d".format(minute)}"
            }
        }
    }

    /**
     * 获取默认start end 时间
     * @return 数组: 第一位:startDateTime 第二位:startTime
     */
    fun getDefaultTime(): Array<Long> {
        val calendar = Calendar.getInstance()
        // Picks a default start at least 30 minutes ahead, rounded to a half or whole hour. For
        // example, 14:10 becomes 14:40, so minute > 30 gives 15:00, while 14:55 becomes 15:25,
        // which keeps hour 15 with minute 30.
        calendar.add(Calendar.MINUTE, 30)
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = 30
        if (calendar.get(Calendar.MINUTE) > 30) {
            // At 23:31 or later the start is clamped to 23:59 rather than rolling into the next
            // hour.
            if (hour >= 23) {
                hour = 23
                minute = 59
            } else {
                ++hour
                minute = 0
            }
        }
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        val time = calendar.timeInMillis
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // Midnight of the chosen day is taken after the time is fixed, so time - startDateTime is
        // the offset from that midnight.
        val startDateTime = calendar.timeInMillis
        return arrayOf(startDateTime, time - startDateTime)
    }

    fun getWeekIndex(timestamp: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        //0-周1 1-周2 2-周3 3-周4 4-周5 5-周6 6-周日
        val calWeek = calendar[Calendar.DAY_OF_WEEK]
        // Calendar numbers Sunday as 1 and Saturday as 7, so Monday (2) maps to (2 + 5) % 7 = 0
        // and Sunday (1) maps to 6.
        return (calWeek + 5) % 7
    }

    fun getFirstDayOfWeek(dateTime: DateTime): DateTime {
        // Joda's day-of-week minimum is the ISO Monday, so weeks run Monday through Sunday.
        return dateTime.dayOfWeek().withMinimumValue()
                .withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0)
                .withMillisOfSecond(0)
    }

    fun getLastDayOfWeek(dateTime: DateTime): DateTime {
        // The end bound is 23:59:59.000, not the last millisecond of the day.
        return dateTime.dayOfWeek().withMaximumValue()
                .withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59)
                .withMillisOfSecond(0)
    }

    fun getFirstDayOfMonth(dateTime: DateTime): DateTime {
        return dateTime.dayOfMonth().withMinimumValue()
                .withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0)
                .withMillisOfSecond(0)
    }

    fun getLastDayOfMonth(dateTime: DateTime): DateTime {
        return dateTime.dayOfMonth().withMaximumValue()
                .withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59)
                .withMillisOfSecond(0)
    }

    fun isThisMonth(dateTime: DateTime): Boolean {
        val now = DateTime(System.currentTimeMillis())
        // Month and year must both match, so the same month in another year is false.
        return now.monthOfYear == dateTime.monthOfYear && now.year == dateTime.year
    }

    fun isThisYear(dateTime: DateTime): Boolean {
        val now = DateTime(System.currentTimeMillis())
        return now.year == dateTime.year
    }

    fun checkIsLeapYear(year: Int): Boolean {
        // Gregorian rule, where && binds before ||: 1900 is not a leap year, but 2000 is.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
    }

    fun getYearOfTime(time: Long): Int {
        val tick: Long = when {
            // Zero or negative input falls back to the current time.
            time <= 0 -> System.currentTimeMillis()
            else -> time
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = tick
        return calendar.get(Calendar.YEAR)
    }

    fun getRemindTime(timeInMillis: Long, remind: Long): Long {
        // Gives the moment a reminder fires: the event time minus the lead time.
        return timeInMillis - remind
    }

    companion object {
        /**
         * A single shared instance is created on first access, with synchronized lazy
         * initialization.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CalendarTimeUtil()
        }

        /**
         * Int milliseconds per minute, hour and day; DAY is 86,400,000.
         */
        val MIN = 1000 * 60

        val HOUR = 1000 * 60 * 60

        val DAY = 1000 * 60 * 60 * 24
    }
}
