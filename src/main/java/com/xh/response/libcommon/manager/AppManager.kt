package com.xh.response.libcommon.manager

import android.app.Activity

/**
 * The app's open activities, in start order, as AppActivityLifecycleManager reports them.
 */
object AppManager {
    private val activities = ArrayList<Activity>()

    @JvmStatic
    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    @JvmStatic
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Finishes every open activity, the newest first.
     */
    @JvmStatic
    fun exitApp() {
        // A copy, since finishing an activity removes it from the list later.
        activities.toList().asReversed().forEach {
            if (!it.isFinishing) it.finish()
        }
        activities.clear()
    }
}
