package com.xh.response.libcommon

import com.xh.response.libcommon.manager.AppManager
import com.xh.response.libcommon.manager.LibUserManager
import com.xh.xhcore.common.base.XhBaseApplication

/**
 * Application base of the apps built on this library. The app config comes from the subclass
 * (XhBaseApplication.getAppConfig).
 */
abstract class LibBaseApplication : XhBaseApplication() {

    override fun onCreate() {
        super.onCreate()
        registerLifecycleCallbacks()
    }

    /**
     * Registers the activity callbacks; an override must register an AppActivityLifecycleManager
     * (or a subclass of it), since AppManager learns the open activities from it.
     */
    open fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(AppActivityLifecycleManager())
    }

    open fun getApplicationId(): String = packageName

    open fun getAppId(): String = appConfig.appId

    /**
     * The platform user's id as text, empty when no one is signed in.
     */
    fun getXHUserId(): String = LibUserManager.get().userId?.toString() ?: ""

    /**
     * The platform user's school, 0 when no one is signed in.
     */
    fun getSchoolId(): Int = LibUserManager.get().cpvdUser?.schoolId ?: 0

    fun exitApp() {
        AppManager.exitApp()
    }
}
