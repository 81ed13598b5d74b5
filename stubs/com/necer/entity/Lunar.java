/*
 * Stand-in for the calendar library's (NCalendar-style, company build) lunar date, as
 * LunarUtil.getLunar returns it.
 */
package com.necer.entity;

public class Lunar {
    public int lunarYear;
    /** 1..12; a leap month has the number of the month it follows, with isLeap set. */
    public int lunarMonth;
    /** 1..30. */
    public int lunarDay;
    public boolean isLeap;
    /** The day in words: 初一 … 初十, 十一 … 二十, 廿一 … 三十. */
    public String lunarDayStr;
}
