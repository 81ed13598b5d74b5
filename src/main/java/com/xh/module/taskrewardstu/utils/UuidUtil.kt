package com.xh.module.taskrewardstu.utils

import com.tencent.matrix.trace.core.AppMethodBeat

import java.util.UUID

import kotlin.jvm.JvmStatic

object UuidUtil {
    @JvmStatic
    fun createLocalId(): String {
        AppMethodBeat.i(56704)
        // A random UUID in its 36-character string form, new on every call.
        val uuid = UUID.randomUUID().toString()
        AppMethodBeat.o(56704)
        return uuid
    }
}
