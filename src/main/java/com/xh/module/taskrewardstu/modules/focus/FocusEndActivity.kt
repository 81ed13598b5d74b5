/*
 * Shows the screen after a focus session, inserting the session title into a string resource, with
 * a button that only closes it.
 */
package com.xh.module.taskrewardstu.modules.focus

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.shakeClickNoMsg

class FocusEndActivity:BaseActivity<BaseViewModel>(){

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .transparentStatusBar()
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }

    override fun getLayoutResId(): Int = R.layout.taskrewardstu_activity_focus_end

    override fun initView() {
        // Falls back to the same default title as FocusActivity when the extra is missing.
        val name = this.intent?.getStringExtra("PARAMS_TITLE") ?: "专注"
        findViewById<FontAdjustTextView>(R.id.tv_name)?.text =
            String.format(resources.getString(R.string.taskrewardstu_focus_name),name)
        // Closing returns to the screen below, since FocusActivity has already finished itself.
        findViewById<FontAdjustTextView>(R.id.tv_stop)?.shakeClickNoMsg {
            finish()
        }
    }
}
