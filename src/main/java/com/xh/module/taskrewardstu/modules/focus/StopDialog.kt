/*
 * Shows an end-focus prompt as an activity and reports the user's choice through its result. The
 * caller passes a title extra, initView formats it into the prompt text, and the cancel and
 * confirm views finish with RESULT_CANCELED or RESULT_OK.
 */
package com.xh.module.taskrewardstu.modules.focus

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.BaseActivity
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.shakeClickNoMsg

class StopDialog : BaseActivity<BaseViewModel>() {

    override fun initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .transparentStatusBar()
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init()
    }

    override fun initView() {
        super.initView()
        // A missing intent or extra falls back to the default title, so the format always gets a
        // non-null argument.
        val title = intent?.getStringExtra("PARAMS_TITLE") ?: "专注"
        val string = context.resources.getString(R.string.taskrewardstu_end_prompt)
        // The resource string is used as a format pattern, with the title as its only argument.
        val tip = String.format(string, title)
        // The safe call leaves the text unset if the layout has no tv_content view.
        findViewById<FontAdjustTextView>(R.id.tv_content)?.text = tip
        findViewById<View>(R.id.cancelText).shakeClickNoMsg {
            // setResult must run before finish so the caller receives the choice.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<View>(R.id.confirmText).shakeClickNoMsg {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.taskrewardstu_dialog_focus_end_prompt
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish, so closing uses a fade. Both buttons pass through this
        // override.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

}
