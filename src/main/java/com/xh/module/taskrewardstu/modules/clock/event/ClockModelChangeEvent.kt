/*
 * Carries a clock display mode; the companion defines both mode codes.
 */
package com.xh.module.taskrewardstu.modules.clock.event

/**
 * 时钟显示模式切换事件
 */
data class ClockModelChangeEvent(val model:Int) {
    companion object{
        const val MODEL_TEXT = 10
        const val MODEL_WATCH = 11
    }
}
