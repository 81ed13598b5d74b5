package com.xh.module.taskrewardstu.modules.main

import androidx.lifecycle.MutableLiveData
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.response.libcommon.base.core.requestNoLoading

/**
 * The home's star balance and unread-notification count. Both are reloaded often (on resume and
 * on pushes), so they load without the progress dialog, and a failure is only toasted.
 */
class TaskRewardViewModel : BaseViewModel() {
    private val model by lazy { TaskRewardModel() }

    /**
     * A message for a toast.
     */
    val errorState = MutableLiveData<String>()
    val userStarNum = MutableLiveData<String>()
    val unReadCount = MutableLiveData<Int>()

    fun getUserStar() {
        requestNoLoading(model.getUserStar()) {
            success { userStarNum.value = it.availableStars }
            catch { _, msg -> errorState.value = msg }
        }
    }

    fun getUnReadCount() {
        requestNoLoading(model.getUnReadCount()) {
            success { unReadCount.value = it }
            catch { _, msg -> errorState.value = msg }
        }
    }
}
