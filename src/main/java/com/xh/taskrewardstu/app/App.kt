/*
 * Sets up the application and keeps itself in a static field for global access. It hands its
 * config object and app id to the base application. In onCreate it initializes the task-reward
 * module, a real-time control manager, the analytics SDK and a launcher broadcast registration.
 * Both the control callback's onExit and the launcher logout broadcast close the whole app through
 * AppManager.exitApp. A registered activity lifecycle callback checks file permission whenever an
 * activity starts, and resets density whenever one resumes.
 */
package com.xh.taskrewardstu.app

import android.app.Activity
import android.content.Context

import com.sensorsdata.analytics.android.sdk.PlatformType
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.UserProperty
import com.xh.module.taskrewardstu.TaskRewardStuManager
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.helper.PermissionHelper
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.response.libcommon.AppActivityLifecycleManager
import com.xh.response.libcommon.LibBaseApplication
import com.xh.response.libcommon.manager.AppManager
import com.xh.xhcore.common.config.BaseXHAppConfig
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHDeviceUtil
import com.xuehai.provider.core.CPVDManager
import com.xuehai.provider.core.CPVDReceiver
import com.xuehai.service.control.ControlRealTimeManager
import com.xuehai.service.control.TimeControl

class App : LibBaseApplication() {
    companion object {
        /**
         * Assigned in attachBaseContext, which runs before onCreate. Calling getApplication before
         * that throws UninitializedPropertyAccessException.
         */
        private lateinit var appContext: App

        /**
         * 获取Application
         */
        @JvmStatic
        fun getApplication(): App {
            return appContext
        }

        private const val SA_SERVER_URL = ""
    }

    override fun getApplicationId(): String {
        return "com.sensorsdata.analytics.android.sdk"
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Setting this right after super makes the static accessor usable for all later startup
        // code, including the base class's onCreate.
        appContext = this
    }

    override fun getAppConfig(): BaseXHAppConfig {
        return XHAppConfig(this)
    }

    override fun onCreate() {
        super.onCreate()
        // The task-reward module is initialized before the control manager and before analytics.
        // Later steps therefore run with the module already set up.
        TaskRewardStuManager.get().init(this, false)
        ControlRealTimeManager.get().init(this)
            .setControlCallBack(object : ControlRealTimeManager.ControlRealTimeCallBack() {
                // Any exit request from time control closes the whole app, not just the given
                // activity.
                override fun onExit(activity: Activity, timeControl: TimeControl) {
                    AppManager.exitApp()
                }
            })
        // This reads getXHUserId and getSchoolId, so those values must already be available by
        // this point in onCreate.
        initSensorsDataAPI()

        // Uses getAppId, which returns the same constant as XHAppConfig.getAppId.
        CPVDManager.registerCPVD(this, getAppId(), object : CPVDReceiver.BroadcastCallback() {
            override fun onLauncherLogout() {
                super.onLauncherLogout()
                AppManager.exitApp()
            }
        })
    }


    /**
     * 神策初始化
     */
    private fun initSensorsDataAPI() {
        //初始化神策SDK,start中第一个参数请使用Application 类型的 Context
        val config = SAConfigOptions(PlatformType.ZTY_PAD, SA_SERVER_URL).setAutoTrackEventType(
            15
        ).enableJavaScriptBridge(true)
            .setAnonymousId(XHDeviceUtil.getUUID(this))
        // This configures the shared instance that the next two lines use, so it must run first.
        SensorsDataAPI.startWithConfigOptions(this, config)
        SensorsDataAPI.sharedInstance(this).trackFragmentAppViewScreen()
        // Ties later events to the user id and attaches the school id as a user property
        // serialized to JSON.
        SensorsDataAPI.sharedInstance().login(getXHUserId(), UserProperty(getSchoolId()).toJson())
    }

    /**
     * Activity lifecycle manager
     */
    inner class AppLifecycleManager : AppActivityLifecycleManager() {
        /**
         * Runs on every start, so the permission check repeats each time an activity becomes
         * visible.
         */
        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
            checkPermission(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
            // Density setup failures are logged and swallowed, so they do not break the resume.
            try {
                DensityUtil.setDefault(activity)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

        private fun checkPermission(activity: Activity) {
            // Only BaseActivity screens get a callback. Other activities are still checked, but
            // nothing runs when permission is granted.
            if (activity is BaseActivity<*>) {
                PermissionHelper.checkFilePermission(activity, object : PermissionHelper.IPermissionCallBack {
                    override fun onGranted() {
                        // MMKV is initialized before workAfterFilePermission, so that work can
                        // rely on MMKVHelper storage.
                        MMKVHelper.init()
                        activity.workAfterFilePermission()
                    }
                })
            } else {
                PermissionHelper.checkFilePermission(activity, null)
            }
        }

    }

    /**
     * Register lifecycle callbacks
     */
    override fun registerLifecycleCallbacks() {
        // One instance registered here receives lifecycle events for every activity in the
        // process.
        registerActivityLifecycleCallbacks(AppLifecycleManager())
    }

    override fun getAppId(): String {
        return MicroServerConst.APP_ID
    }
}
