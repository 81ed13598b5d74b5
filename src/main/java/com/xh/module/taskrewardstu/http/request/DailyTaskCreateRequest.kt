package com.xh.module.taskrewardstu.http.request

import com.xh.module.taskrewardstu.http.response.QualityCatalogBean

/**
 *  "actualDayList": [0,0,0,0,0,0,0],
"continueTime": 0,
"label": "string",
"labelId": 0,
"localId": "string",
"name": "string",
"remark": "string",
"rewardStar": 1,
"startDateTime": 0,
"startTaskTime": 0,
"studentId": 0,
"studentTaskId": "string",
"type": 0,
"qualityId":"string",
"qualityType":0,
"studyTarget":0,
"taskStatus":0,
"catalogList":[]

 *
 */
data class DailyTaskCreateRequest(
    /**
     * 重复天数
     */
    var actualDayList: MutableList<Long>? = null,

    /**
     * 任务时长
     */
    var continueTime: Long,

    /**
     * 任务类型名称
     */
    var label: String,

    /**
     * 任务类型ID
     */
    var labelId: Int = 0,

    /**
     * 本地任务ID
     */
    var localId: String,

    /**
     * 任务名称
     */
    var name: String? = null,

    /**
     * 任务描述
     */
    var remark: String,

    /**
     * 星星数
     */
    var rewardStar: Int = 0,

    /**
     * 开始日期
     */
    var startDateTime: Long? = null,

    /**
     * 开始时间
     */
    var startTaskTime: Long? = null,

    /**
     * 学生ID
     */
    var studentId: Long,

    /**
     * 任务ID
     */
    var studentTaskId: String? = null,

    /**
     * 每日任务类型
     */
    var type: Int = 0,
    //品质Id
    var qualityId: String? = null,
    //品质类型
    var qualityType:Int=0,
    //学习目标
    var studyTarget:Int=0,
    //任务状态
    var taskStatus: Int = 0,
    //目录的集合
    var catalogList: List<QualityCatalogBean>? = null,
    val catalogJson: String? = null,
    val quality: Int? = null,
    val gradeId: Int? = null,
    val gradeName: String? = null,
    val unit: Int? = null,
    val endTaskTime: Long? = null,
    var repeatSwitch:Int=1,
    var groupId: String? = null,
){
    // 开启时为 1，关闭时为 2
    fun setRepeatSwitch(isChecked: Boolean) {
       // The field defaults to 1, so repeating stays on until this is called with false. Only 1 or
       // 2 are written here. Assigning repeatSwitch directly skips this mapping and can store any
       // Int. Taking a Boolean lets this overload sit beside the property's own Int setter without
       // a JVM signature clash.
       repeatSwitch = if (isChecked) 1 else 2
    }
}
