/*
 * Declares callbacks for item events: a generic click carrying an action string, the item, its
 * position and view, plus handlers that open task-specific screens from a DailyTaskDto.
 */
package com.xh.module.taskrewardstu.modules

import android.view.View

import com.xh.module.taskrewardstu.http.response.DailyTaskDto
import com.xh.module.taskrewardstu.modules.quality.QualityTaskTypeEnum

interface IAdapterClick<T> {
    fun click(action : String, data: T, position : Int, view : View)
    fun locationDetail(diffX : Float,diffY : Float,copy : View,item : DailyTaskDto)
    fun openQualityTranscripts(typeEnum: QualityTaskTypeEnum, data: DailyTaskDto)

    fun openQualityApp(typeEnum: QualityTaskTypeEnum, data: DailyTaskDto)

    fun openAiClassroom(data: DailyTaskDto)
}
