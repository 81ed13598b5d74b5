/*
 * Loads quality detail content for a student task and publishes it through LiveData: `request`
 * posts the content list to `datas`, minus blank entries and the literal "string", or the error
 * message to `errorState`.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import androidx.lifecycle.MutableLiveData
import com.xh.module.taskrewardstu.base.BaseViewModel
import com.xh.response.libcommon.base.core.request

class TranscriptsViewModel : BaseViewModel() {
    private var model = TranscriptsModel()
    val errorState = MutableLiveData<String>()
    val datas = MutableLiveData<MutableList<String>>()
    /**
     * @param studentTaskId 任务id
     */
    fun getQualityDetailInfo(studentTaskId: String, qualityType: Int) {
        val request = model.getQualityDetailInfo(studentTaskId, qualityType)
        request(request) {
            success {
                datas.value = it?.content?.filter {
                    it != "" && it != "string"
                }?.toMutableList()
            }
            error {
                errorState.value = it.message
            }
        }
    }
}
