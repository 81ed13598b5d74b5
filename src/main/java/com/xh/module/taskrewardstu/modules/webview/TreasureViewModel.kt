package com.xh.module.taskrewardstu.modules.webview

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.helper.TaskRewardComHelper

class TreasureViewModel : BaseViewModel() {

    /**
     * Passes this model and both callbacks unchanged to TaskRewardComHelper.Treasure.loadUrl.
     */
    fun loadUrl(action: (String) -> Unit, errorCall: () -> Unit) {
        AppMethodBeat.i(23005)
        TaskRewardComHelper.Treasure.loadUrl(this, action, errorCall)
        AppMethodBeat.o(23005)
    }
}
