package com.xh.response.libcommon.exception

/**
 * A failure of the app's own making, whose message is shown as is.
 */
class CustomException(message: String) : RuntimeException(message)

fun customError(msg: String): Nothing = throw CustomException(msg)
