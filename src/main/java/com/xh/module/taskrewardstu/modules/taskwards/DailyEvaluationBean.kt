/*
 * Mutable data class holding four integers: img, done count, star count and exceed count.
 */
package com.xh.module.taskrewardstu.modules.taskwards

data class DailyEvaluationBean(var img: Int, var doneNumber: Int, var star: Int, var exceedNumber: Int)
