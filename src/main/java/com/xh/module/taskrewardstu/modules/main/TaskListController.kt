package com.xh.module.taskrewardstu.modules.main

import org.joda.time.LocalDate

/**
 * The day list under the home calendar, as the calendar drives it.
 */
interface TaskListController {

    /**
     * The calendar picked [localDate]: show its tasks.
     */
    fun changeData(localDate: LocalDate)

    fun changeDay(localDate: LocalDate)
}
