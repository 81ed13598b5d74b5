/*
 * Draws a background image behind calendar days that are in a repeat-date list but not currently
 * checked. It draws before the base painter's own drawing for today, for current month or week
 * days, and for days of the previous or next month. Callers set the image with setRepeatBackground
 * and the dates with setNewRepeatList, which also asks the calendar to redraw. getRepeatList hands
 * out a copy. Until an image is set, nothing extra is drawn.
 */
package com.xh.response.painter

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.necer.calendar.ICalendar
import com.necer.painter.XHPainter
import com.necer.utils.DrawableUtil

import org.joda.time.LocalDate

/**
 * 重复的日期需要日期背景图效果
 * 在当前选中的绘制之前进行绘制
 * 所以可以进行绘制背景，选中绘制选中框
 */
class CalendarRepeatPainter(val context: Context,
                            val calendar: ICalendar) : XHPainter(context, calendar) {

    /**
     * Only setNewRepeatList changes this list. Each day cell looks it up with contains, which is a
     * linear scan, and duplicate dates do no harm.
     */
    private val repeatList = mutableListOf<LocalDate>()//重复列表；
    private var repeatBackground: Drawable? = null

    /**
     * 设置日期背景
     * id: Int 日期背景图
     */
    fun setRepeatBackground(id: Int){
       // If the result is null, drawRepeatDay returns early, so no repeat background is drawn.
       repeatBackground = ContextCompat.getDrawable(context,id)
    }

    /**
     * 设置重复日期列表
     * list：需要重复的日期List
     */
    fun setNewRepeatList(list: List<LocalDate>){
        // This replaces the list rather than merging into it, so passing an empty list removes
        // every repeat background.
        repeatList.clear()
        repeatList.addAll(list)

        // Triggers a redraw so the new list shows without waiting for some other invalidation.
        calendar.notifyCalendar()
    }

    /**
     * 获取当前的重复列表
     */
    fun getRepeatList(): List<LocalDate>{
        // Returns a fresh copy, so a caller changing the result does not change what gets painted.
        val repeatDaysList = mutableListOf<LocalDate>()
        repeatDaysList.addAll(repeatList)
        return repeatDaysList
    }

    /**
     * 重复日期背景绘制
     * @param canvas
     * @param rectF
     * @param localDate 当前日期
     * @param checkedDateList 当前选中日期列表
     */
    private fun drawRepeatDay(canvas: Canvas, rectF: RectF, localDate: LocalDate, checkedDateList: List<LocalDate>) {
        // The local copy gives a stable non-null reference for this call, because the property is
        // a mutable var.
        val repeatBackground = repeatBackground ?: return
        // A checked date gets only the base painter's drawing. For example, a date that is in both
        // the checked list and repeatList shows no repeat background.
        if (!checkedDateList.contains(localDate)) {//判断当前选中日期列表
            if (repeatList.contains(localDate)){//判断是否在重复日期中
                drawBackground(canvas, repeatBackground, rectF)
            }
        }

    }

    /**
     * 背景图绘制
     */
    private fun drawBackground(canvas: Canvas, drawable: Drawable, rectF: RectF) {
        drawable.apply {
            // Bounds are set again on every call because one Drawable instance is shared by all
            // cells. The cell centre is truncated to Int before DrawableUtil computes the bounds.
            setBounds(DrawableUtil.getDrawableBounds(rectF.centerX().toInt(), rectF.centerY().toInt(), drawable))
            draw(canvas)
        }
    }

    /*
     * 下面几个是基类的绘制，调用drawRepeatDay进行绘制处理，
     * 顺序在super 基类之前
     * */

    override fun onDrawToday(canvas: Canvas,
                             rectF: RectF,
                             localDate: LocalDate,
                             checkedDateList: List<LocalDate>
    ) {
        // Drawing first puts the repeat background underneath whatever super draws for this cell.
        drawRepeatDay(canvas, rectF, localDate, checkedDateList)
        super.onDrawToday(canvas, rectF, localDate, checkedDateList)

    }

    /**
     * Uses the same order as onDrawToday: the repeat background first, then the base drawing.
     */
    override fun onDrawCurrentMonthOrWeek(canvas: Canvas,
                                          rectF: RectF,
                                          localDate: LocalDate,
                                          checkedDateList: List<LocalDate>
    ) {
        drawRepeatDay(canvas, rectF, localDate, checkedDateList)
        super.onDrawCurrentMonthOrWeek(canvas, rectF, localDate, checkedDateList)

    }

    /**
     * Days that belong to the previous or next month get the same repeat background, as long as
     * they are in repeatList.
     */
    override fun onDrawLastOrNextMonth(canvas: Canvas,
                                       rectF: RectF,
                                       localDate: LocalDate,
                                       checkedDateList: List<LocalDate>
    ) {
        drawRepeatDay(canvas, rectF, localDate, checkedDateList)
        super.onDrawLastOrNextMonth(canvas, rectF, localDate, checkedDateList)
    }

}
