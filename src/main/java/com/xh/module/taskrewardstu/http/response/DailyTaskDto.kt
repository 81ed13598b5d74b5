package com.xh.module.taskrewardstu.http.response

import com.xh.module.taskrewardstu.modules.quality.QualityTaskTypeEnum
import java.io.Serializable

/**
 * Plain constructor parameters are copied into the mutable properties below, while the trailing
 * val/var parameters are properties directly. doneStatus defaults to 1, so an omitted value reads
 * as completed.
 */
class DailyTaskDto(
    id: String,
    userId: Long,
    name: String? = null,
    label: String? = null,
    labelId: Int = 0,
    remark: String? = null,
    actualRewardStar: Int = 0,
    rewardStar: Int = 0,
    startDateTime: Long,
    startTaskTime: Long? = null,
    continueTime: Long,
    createTime: Long,
    important: Int = 2,
    evaluationSelf: Int = 0,
    // 是否完成 0：未完成 1：已完成
    doneStatus: Int = 1,
    // 任务类型 0：普通任务 1.品才任务 2.课堂任务 3.机构品才任务
    type: Int = 0,
    qualityId: String? = null,
    qualityType: Int = 0,
    studyTarget: Int = 0,
    // 打开状态 5：支持打开（也是服务器下发的状态码对应的中文展示）
    taskStatus: Int = 0,
    // 品才任务内容内容列表（现在机构里只有一条目录）
    var catalogList: List<QualityCatalogBean>? = null,
    val catalogJson: String? = null,
    val gradeId: Int? = null,
    val gradeName: String? = null,
    val unit: Int? = null,
    // 任务结束时间，有值表示限时任务
    val endTaskTime: Long? = null,
    // 分组id，有值的话，调用分组接口
    val groupId: String? = null,
) : QuickMultipleEntity(), Serializable {

    // 任务id
    var id: String = id
    // 账号id
    var userId: Long = userId
    // 任务名称
    var name: String? = name
    // 标签
    var label: String? = label
    // 标签对应ID
    var labelId: Int = labelId
    // 备注
    var remark: String? = remark
    // 实际获得星星
    var actualRewardStar: Int = actualRewardStar
    // 预计获得星星
    var rewardStar: Int = rewardStar
    // 开始任务时间
    var startDateTime: Long = startDateTime
    /**
     * Nullable, unlike startDateTime.
     */
    var startTaskTime: Long? = startTaskTime
    // 持续时间
    var continueTime: Long = continueTime
    // 创建时间
    var createTime: Long = createTime
    // 重要程度
    var important: Int = important
    // 自我评价
    var evaluationSelf: Int = evaluationSelf
    // 是否完成
    var doneStatus: Int = doneStatus
    // 任务类型
    var type: Int = type
    /**
     * Codes match the constructor's type comment. 1 and 3 are distinct, so isQualityTask is
     * false for type 3.
     */
    val isComTask get() = type == 0
    val isQualityTask get() = type == 1
    val isQualityTaskByInstitution get() = type == 3
    val isClassroomTask get() = type == 2
    // 品才任务id
    var qualityId: String? = qualityId
    // 品才任务类型
    var qualityType: Int = qualityType
    /**
     * Converts qualityType on every call; nothing is cached.
     */
    val qualityTaskType: QualityTaskTypeEnum get() {
        return QualityTaskTypeEnum.valuesOf(qualityType)
    }
    // 学习目标
    var studyTarget: Int = studyTarget
    // 任务状态
    var taskStatus: Int = taskStatus
    /**
     * Always 0, so every task shares one item type whatever its type.
     */
    override val itemType: Int get() {
        return 0
    }
}
