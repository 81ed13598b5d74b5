/*
 * Holds the focus-stop result for a screen. stopFocus forwards the timing data plus this view
 * model's localId to FocusModel and runs the returned flow through request. The reply goes to
 * stopStatus, and any error text goes to errorStatus.
 */
package com.xh.module.taskrewardstu.modules.focus

import androidx.lifecycle.MutableLiveData
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.module.taskrewardstu.utils.UuidUtil
import com.xh.response.libcommon.base.core.request
import com.yzy.http.exception.XhNetException

class FocusViewModel : BaseViewModel() {

    private val model = FocusModel()

    /**停止专注返回信息*/
    val stopStatus = MutableLiveData<String>()
    /**
     * Receives the server tip from an XhNetException, or else the exception message, which is
     * empty when the message is null.
     */
    val errorStatus = MutableLiveData<String>()

    /**
     * 本地专注id
     */
    val localId = UuidUtil.createLocalId()

    /**
     * 停止专注
     */
    fun stopFocus(
            duration: Long,
            endTime: Long,
            startDateTime: Long,
            startTime: Long,
            userTaskId: String? = null,
            taskName: String = "专注"
    ) {
        // localId is fixed when the view model is built, so repeated calls from one instance send
        // the same id.
        request(model.stopFocus(
                duration, endTime, startDateTime, startTime, userTaskId, taskName, localId
        )) {
            // When duration is 0, the block returns before success and error are registered, so
            // neither stopStatus nor errorStatus is set.
            if (0L == duration) return@request
            success {
                stopStatus.value = it
            }
            error {
                if (it is XhNetException) {
                    errorStatus.value = it.failBean.tip
                } else {
                    errorStatus.value = it.message ?: ""
                }
            }
        }
    }
}
