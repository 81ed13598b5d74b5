package com.xh.module.taskrewardstu.calendar

/**
 * The home calendar's modes, with the label the mode menu and tv_calendar_model show.
 */
enum class CalendarModel(private val showName: String) {
    WEEK("周历"),
    MONTH("月历"),
    YEAR("年历");

    fun getShowName(): String = showName
}
