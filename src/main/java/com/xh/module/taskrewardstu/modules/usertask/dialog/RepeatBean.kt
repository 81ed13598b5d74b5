/*
 * Immutable repeat option; the adapter displays its text and tip.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

class RepeatBean (val type : Int,
                  val text : String,
                  val tip : String,
                  val index : Int)
