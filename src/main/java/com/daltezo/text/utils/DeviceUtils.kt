package com.daltezo.text.utils

import java.io.File

/**
 * 设备相关工具类
 */
object DeviceUtils {

    /**
     * A device counts as rooted when an "su" binary is found in one of the usual folders or on the
     * PATH.
     */
    fun isDeviceRooted(): Boolean {
        val dirs = listOf(
            "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
            "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"
        ) + (System.getenv("PATH") ?: "").split(File.pathSeparator).filter { it.isNotEmpty() }
        return dirs.any { File(it, "su").exists() }
    }
}
