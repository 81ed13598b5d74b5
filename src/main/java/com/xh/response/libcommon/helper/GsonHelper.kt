package com.xh.response.libcommon.helper

import com.google.gson.Gson

object GsonHelper {
    @JvmStatic
    val gson: Gson = Gson()

    /**
     * [value] as JSON; a String is kept as it is.
     */
    @JvmStatic
    fun toJsonExt(value: Any?): String = value as? String ?: gson.toJson(value)
}
