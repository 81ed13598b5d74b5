/*
 * Stand-in for the calendar library's (NCalendar-style, company build) lunar date, as
 * LunarUtil.getLunar returns it.
 */
package com.necer.entity;

public class Lunar {
    /** 1..30. */
    public int lunarDay;
    /** The day in words: 初一 … 初十, 十一 … 二十, 廿一 … 三十. */
    public String lunarDayStr;
}
