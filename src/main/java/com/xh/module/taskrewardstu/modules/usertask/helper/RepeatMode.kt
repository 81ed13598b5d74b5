package com.xh.module.taskrewardstu.modules.usertask.helper

/**
 * The repeat presets, in the order RepeatHelper lists them; the ordinal is a RepeatBean's type.
 */
enum class RepeatMode {
    TODAY, WEEKEND, WORK_DAY, EVERY_DAY, EVERY_WEEK, EVERY_MONTH
}
