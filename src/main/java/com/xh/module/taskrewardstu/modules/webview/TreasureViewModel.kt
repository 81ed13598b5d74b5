/*
 * Passes this view model and both callbacks to TaskRewardComHelper.Treasure.loadUrl, which decides
 * when action or errorCall runs.
 */
package com.xh.module.taskrewardstu.modules.webview

import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.helper.TaskRewardComHelper

class TreasureViewModel : BaseViewModel() {

    fun loadUrl(action: (String) -> Unit, errorCall: () -> Unit) {
        TaskRewardComHelper.Treasure.loadUrl(this, action, errorCall)
    }
}
