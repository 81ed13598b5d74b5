/*
 * Feeds activity creation and destruction into AppManager so it tracks the activities that exist;
 * the other callbacks do nothing here and stay open for subclasses.
 */
package com.xh.response.libcommon

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.xh.response.libcommon.manager.AppManager

/**
 * Keeps AppManager's list of open activities. Subclasses call super in the callbacks they override.
 */
open class AppActivityLifecycleManager : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppManager.addActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Pairs with the add in onActivityCreated, also for activities recreated after a
        // configuration change, which are added again.
        AppManager.removeActivity(activity)
    }
}
