/*
 * Builds the list of repeat choices for a task: each entry holds a RepeatMode ordinal, a localized
 * label, an optional tip and a position index.
 */
package com.xh.module.taskrewardstu.modules.usertask.helper

import android.content.Context
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.modules.usertask.dialog.RepeatBean

object RepeatHelper {
    @JvmStatic
    fun getRepeatList(context: Context): MutableList<RepeatBean> {

        // A new list is built on every call, so a caller can change it without affecting other
        // callers.
        return mutableListOf<RepeatBean>().apply {
            // The first argument is the enum ordinal, which follows RepeatMode's declaration
            // order. Reordering those constants changes these ids. The last argument counts 0
            // through 5 in list order.
            add(RepeatBean(RepeatMode.TODAY.ordinal, context.getString(R.string.taskrewardstu_repeat_today), "", 0))
            add(RepeatBean(RepeatMode.WEEKEND.ordinal, context.getString(R.string.taskrewardstu_repeat_weekend), "", 1))
            add(RepeatBean(RepeatMode.WORK_DAY.ordinal, context.getString(R.string.taskrewardstu_repeat_work_day), "", 2))
            add(RepeatBean(RepeatMode.EVERY_DAY.ordinal, context.getString(R.string.taskrewardstu_repeat_every_day), "", 3))
            // Only the weekly and monthly entries carry a tip string; the others pass an empty
            // one.
            add(RepeatBean(RepeatMode.EVERY_WEEK.ordinal, context.getString(R.string.taskrewardstu_repeat_every_week), context.getString(R.string.taskrewardstu_repeat_every_week_tip), 4))
            add(RepeatBean(RepeatMode.EVERY_MONTH.ordinal, context.getString(R.string.taskrewardstu_repeat_every_month), context.getString(R.string.taskrewardstu_repeat_every_month_tip), 5))

        }
    }

}
