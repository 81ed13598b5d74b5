/*
 * Callback taking an interpolated time value as a float.
 */
package com.xh.module.taskrewardstu.widget

interface IApplyTransformation {

    fun current(interpolatedTime: Float)

}
