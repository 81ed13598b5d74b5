package com.xh.taskrewardstu.main.viewmodels

import androidx.lifecycle.MutableLiveData
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.xhcore.common.base.XhBaseApplication

/**
 * The two ways WelcomeActivity goes on: [controlPackageName] through the time-control check,
 * [configState] straight to the next screen.
 */
class WelcomeViewModel : BaseViewModel() {

    /**
     * The package whose time control is checked before going on. Set once, when the model is made,
     * so a signed-in user always goes on, and only once.
     */
    val controlPackageName = MutableLiveData(XhBaseApplication.sPackageName)

    /**
     * True would go on without the time-control check. Nothing sets it: this app always checks.
     */
    val configState = MutableLiveData<Boolean>()
}
