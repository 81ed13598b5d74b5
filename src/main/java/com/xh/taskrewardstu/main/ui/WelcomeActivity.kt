/*
 * Launch screen that shows the version name and then requires a logged-in user; without one, a
 * dialog exits the app on confirm or cancel. With a user, it observes two WelcomeViewModel
 * LiveData values. A controlPackageName update runs a control check that may show a dialog first,
 * while a configState update goes on at once. toNext starts MainActivity, then also starts
 * PlatformMainAct when PlatformMainHelper.needEnterMain() is true, and finishes, which leaves
 * PlatformMainAct above MainActivity.
 */
package com.xh.taskrewardstu.main.ui

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.helper.PlatformMainHelper
import com.xh.module.taskrewardstu.manager.UserManager
import com.xh.module.taskrewardstu.mmkv.MMKVHelper
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.manager.AppManager
import com.xh.taskrewardstu.R
import com.xh.taskrewardstu.app.App
import com.xh.taskrewardstu.main.viewmodels.WelcomeViewModel
import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.service.control.ControlDialog
import com.xuehai.service.control.ControlRealTimeManager
import com.xuehai.service.control.ControlReq

/**
 * Both the class and toNext are open, so a subclass can replace where the screen goes next.
 */
open class WelcomeActivity : BaseActivity<WelcomeViewModel>(),
    ControlRealTimeManager.SkipCheckControl {

    override fun getLayoutResId(): Int {
        return R.layout.activity_welcome
    }

    override fun initView() {
        findViewById<FontAdjustTextView>(R.id.version_name)?.text = "版本号:${XhBaseApplication.sVersionName}"
        // Login is the only condition: isLauncherForPlatform just returns UserManager's isLogin.
        if (!isLauncherForPlatform()){
            onShowExit("请从智通平台登陆")
            // Returning here skips init, so no observers are registered and nothing navigates
            // behind the exit dialog.
            return
        }
        init()
    }

    private fun isLauncherForPlatform():Boolean{
        if (!UserManager.getInstance().isLogin){
            return false
        }
        return true
    }

    private fun onShowExit(content:String) {
        AlertDialog.Builder(this).setTitle(content)
            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // The app exits on both confirm and cancel, so closing the dialog with back
                    // also leaves the app.
                    App.getApplication().exitApp()
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
            }).setOnCancelListener {
                App.getApplication().exitApp()
            }.show()
    }

    private fun init() {
        // A controlPackageName update runs the control check first, while a configState update goes
        // on to the next screen directly.
        mViewModel.controlPackageName.observe(this, Observer {
            checkControlAndShow()
        })
        mViewModel.configState.observe(this, Observer {
            toNext()
        })
    }

    private fun checkControlAndShow() {
        // Without an active control restriction, go straight on
        if (!ControlRealTimeManager.get().checkControl(
                ControlReq(context, XhBaseApplication.sPackageName),
                5,
                object : ControlDialog.ControlCallBack {
                    // When checkControl returns true, a control dialog is in charge: navigation
                    // waits for onSure, and onExit closes the app through AppManager instead of
                    // App.
                    override fun onSure() {
                        this@WelcomeActivity.toNext()
                    }

                    override fun onExit() {
                        AppManager.exitApp()
                    }
                }
            )
        ) {
            toNext()
        }
    }

    open fun toNext() {
        startActivity(
            Intent(
                this@WelcomeActivity,
                 MainActivity::class.java
            )
        )
        if (PlatformMainHelper.needEnterMain()){
            // The TO_GUIDE key is removed only on this path, just before PlatformMainAct starts.
            MMKVHelper.remove("TO_GUIDE")
            startActivity(Intent(this,PlatformMainAct::class.java))
        }
        // Finishing takes the welcome screen off the back stack, so back from MainActivity does
        // not return here.
        finish()
    }
}
