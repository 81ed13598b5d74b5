/*
 * Sets up the task reward module through a private-constructor singleton reached by get(). Its
 * init starts ARouter and MMKV, switches on HTTP and router logging in debug builds, and then
 * registers the push broadcast receiver.
 */
package com.xh.module.taskrewardstu

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.modules.reciver.PlatformPushReceiverEventImpl
import com.yzy.http.HttpRequestHelper
import com.yzy.push.receive.PlatformPushBroadcastReceiver
import kotlin.jvm.JvmStatic

class TaskRewardStuManager private constructor() {
    var errorToast: Boolean = false

    fun init(application: Application, debug: Boolean) {
        ARouter.init(application)
        MMKVHelper.init()
        if (debug) {
            HttpRequestHelper.setPrintLog(true)
            ARouter.openDebug()
            ARouter.openLog()
            ARouter.printStackTrace()
        }
        // Push registration runs after ARouter and MMKV are initialised, so it is the last step of
        // init.
        initPush(application)

    }

    /**
     * 初始化注册
     */
    private fun initPush(application: Application) {
        // PUSH_ACTION names the broadcast action this module's push handler listens for.
        PlatformPushBroadcastReceiver.registerPushReceiver(
            application,
            PlatformPushReceiverEventImpl.PUSH_ACTION,
            PlatformPushReceiverEventImpl()
        )
    }

    companion object {
        /**
         * By default, by lazy initialises under a lock, so concurrent first calls to get() still
         * build one instance.
         */
        private val instance: TaskRewardStuManager by lazy {
            TaskRewardStuManager()
        }

        @JvmStatic
        fun get(): TaskRewardStuManager {
            return instance
        }
    }
}
