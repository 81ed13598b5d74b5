/*
 * Returns a random version 4 UUID string as an identifier.
 */
package com.xh.module.taskrewardstu.utils

import java.util.UUID

import kotlin.jvm.JvmStatic

object UuidUtil {
    @JvmStatic
    fun createLocalId(): String {
        return UUID.randomUUID().toString()
    }
}
