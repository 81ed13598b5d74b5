/*
 * Payload of a type 2 push, parsed from JSON by PushUtil to read the star count.
 */
package com.xh.module.taskrewardstu.modules.reciver

data class StarBean(val star: Int, val content: String)
