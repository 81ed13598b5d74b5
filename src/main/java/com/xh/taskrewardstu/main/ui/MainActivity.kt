package com.xh.taskrewardstu.main.ui

import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.modules.IFragmentBack
import com.xh.response.libcommon.extension.toast
import com.xh.taskrewardstu.R
import com.xh.taskrewardstu.app.App
import com.xh.taskrewardstu.main.viewmodels.MainViewModel

/**
 * Host screen whose back handling defers to the fragment in mainFragment before offering to exit
 * the app.
 */
class MainActivity:BaseActivity<MainViewModel>() {
    override fun statusBarColor(): Int {
        AppMethodBeat.i(39)
        val parseColor = Color.parseColor("#0A000000")
        AppMethodBeat.o(39)
        return parseColor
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
        AppMethodBeat.i(41)
        super.onActivityResult(requestCode, resultCode, data)
        // The hosted fragment also receives the result; nothing is forwarded when mainFragment
        // holds no fragment.
        val fragment = supportFragmentManager.findFragmentById(R.id.mainFragment)
        if(fragment!=null){
            fragment.onActivityResult(requestCode,resultCode,data)
        }
        AppMethodBeat.o(41)
    }

    /**
     * Starts at 0, so the first back press always shows the hint instead of exiting.
     */
    private var lastClickTime: Long = 0

    override fun onBackPressed() {
        AppMethodBeat.i(45)
        val fragment = supportFragmentManager.findFragmentById(R.id.mainFragment)
        // A fragment that returns true consumes the press, so neither the hint nor the exit
        // happens.
        if(fragment is IFragmentBack && fragment.onBackPressed()){
            AppMethodBeat.o(45)
            return
        }
        // A second back press within one second exits the app
        val time = System.currentTimeMillis()
        // Presses at 5000 and 5800 ms differ by 800, which is not above 1000, so the second one
        // exits.
        if (time - lastClickTime > 1000) {
            "再点一次返回按钮，退出应用".toast()
            lastClickTime = time
            AppMethodBeat.o(45)
            return
        }
        super.onBackPressed()
        App.getApplication().exitApp()
        AppMethodBeat.o(45)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }




}
