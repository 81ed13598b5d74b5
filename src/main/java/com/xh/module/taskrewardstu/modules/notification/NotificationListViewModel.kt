/*
 * Fetches a page of notifications and posts it to notificationList, or posts the failure to
 * errorLiveData, then calls read after each successful fetch.
 */
package com.xh.module.taskrewardstu.modules.notification

import androidx.lifecycle.MutableLiveData
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.response.libcommon.base.core.requestNoLoading

class NotificationListViewModel : BaseViewModel() {
    private val model by lazy { NotificationModel() }
    val notificationList = MutableLiveData<NotificationResp>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun getList(pageIndex: Int) {
        requestNoLoading(model.getList(pageIndex)) {
            success {
                notificationList.value = it
                // read runs only after a successful page load, and its result is discarded.
                read()
            }
            catch { it -> errorLiveData.value = it }
        }
    }

    fun read() {
        requestNoLoading(model.read()) {
            success {
            }
        }
    }
}
