package com.xh.module.taskrewardstu.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CalendarTimeUtilTest {
    private val util = CalendarTimeUtil()

    @Test
    fun offsetFromMidnightIsShownWithItsPartOfDay() {
        assertEquals(47_100_000L, util.getCurHourMinTime(1, 1, 5))
        assertEquals("下午 1:05", util.getTime(47_100_000L))
        assertEquals("中午 12:30", util.getTime(util.getCurHourMinTime(1, 0, 30)))
        assertEquals("凌晨 0:05", util.getTime(5 * 60_000L))
    }

    @Test
    fun nearDaysAreNamedAndLaterOnesDated() {
        val today = util.getStartOfToday()
        val day = 24 * 3_600_000L
        assertEquals("今天", util.getDate(today))
        assertEquals("明天", util.getDate(today + day))
        assertEquals("后天", util.getDate(today + 2 * day))
        val later = Calendar.getInstance().apply { timeInMillis = today + 40 * day }
        val year = if (later.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) "${later.get(Calendar.YEAR)}年" else ""
        assertEquals("$year${later.get(Calendar.MONTH) + 1}月${later.get(Calendar.DAY_OF_MONTH)}日", util.getDate(today + 40 * day))
    }
}
