/*
 * Keeps a stored boolean under KEY_PAGER that a long press on a given view flips. The long-press
 * hookup and the read in needEnterMain both run inside onXHTestEnv(true), so needEnterMain returns
 * false unless that block runs.
 */
package com.xh.module.taskrewardstu.helper

import android.view.View
import com.xh.module.taskrewardstu.ext.onXHTestEnv
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.response.libcommon.extension.longToast

/**
 * describe : 用来切换启动
 */
object PlatformMainHelper {

    const val KEY_PAGER = "platform-main-helper-can-enter-pager"

    fun onViewSwitch(view: View?) {
        onXHTestEnv(true) {
            view?.setOnLongClickListener {
                switchEnterConfig()
                true
            }
        }
    }

    fun switchEnterConfig() {
        // The new value is the opposite of the current reading, so a false reading, including the
        // default, stores true.
        val enable = !needEnterMain()
        if (enable) "下次进来将会启动平台负一屏界面".longToast() else "取消启动平台负一屏界面".longToast()
        MMKVHelper.put(KEY_PAGER, enable)
    }

    fun needEnterMain(): Boolean {
        var result = false
        onXHTestEnv(true) {
            result = MMKVHelper.getBoolean(KEY_PAGER, false)
        }
        return result
    }
}
