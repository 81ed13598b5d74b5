package com.xh.response.libcommon.utils

import android.content.Context
import android.content.Intent

object PackageInfoUtil {
    /**
     * Starts the launcher activity of [packageName]; [onFail] runs when the app is not installed or
     * cannot be started.
     */
    @JvmStatic
    fun launchIntentForPackage(context: Context, packageName: String, onFail: () -> Unit) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            onFail()
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            onFail()
        }
    }
}
