/*
 * Hosts the main screen and passes activity results and back presses to whatever fragment sits in
 * the mainFragment container. A back press goes to that fragment first when it implements
 * IFragmentBack. If the fragment does not handle it, the activity asks for a second press within
 * TimeUtils.SECOND before it finishes and calls exitApp.
 */
package com.xh.taskrewardstu.main.ui

import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.modules.IFragmentBack
import com.xh.module.taskrewardstu.utils.TimeUtils
import com.xh.response.libcommon.extension.toast
import com.xh.taskrewardstu.R
import com.xh.taskrewardstu.app.App
import com.xh.taskrewardstu.main.viewmodels.MainViewModel

class MainActivity:BaseActivity<MainViewModel>() {
    override fun statusBarColor(): Int {
        return Color.parseColor("#0A000000")
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }


    override fun initView() {

    }

    override fun workAfterFilePermission() {
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are sent on to the fragment in mainFragment; if the container is empty, the
        // result stops here.
        val fragment = supportFragmentManager.findFragmentById(R.id.mainFragment)
        if(fragment!=null){
            fragment.onActivityResult(requestCode,resultCode,data)
        }
    }

    /**
     * Time in milliseconds of the last back press that was not handled. Starting at 0 means the
     * first press always shows the toast.
     */
    private var lastClickTime: Long = 0

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.mainFragment)
        // A true return means the fragment handled the press, so the activity does nothing more.
        if(fragment is IFragmentBack && fragment.onBackPressed()){
            return
        }
        // A second back press within one second exits the app
        val time = System.currentTimeMillis()
        if (time - lastClickTime > TimeUtils.SECOND) {
            "再点一次返回按钮，退出应用".toast()
            // Recording this press opens the window: a later press inside it falls through to the
            // exit below, and a later press outside it restarts the window.
            lastClickTime = time
            return
        }
        super.onBackPressed()
        App.getApplication().exitApp()
    }




}
