/*
 * Maps the server's quality task codes to a display name and unit, through a lookup that never
 * fails.
 */
package com.xh.module.taskrewardstu.modules.quality

/**
 * @des 品才任务类型（DailyTaskDto.qualityType），名称用于生成任务名 "类型-目标数单位"
 **/
enum class QualityTaskTypeEnum(val type: Int, val typeName: String, val unitEnum: QualityUnitEnum) {
    READ(1, "朗读", QualityUnitEnum.ARTICLE),
    GAME(2, "闯关", QualityUnitEnum.ROUND),
    RECITE(3, "背诵", QualityUnitEnum.POEM);

    companion object {
        /**
         * An unknown code gives [READ].
         */
        fun valuesOf(type: Int): QualityTaskTypeEnum {
            // A linear search by code: valuesOf(3) gives RECITE, and valuesOf(7) gives READ.
            return values().firstOrNull { it.type == type } ?: READ
        }
    }
}

/**
 * @des 品才任务学习目标的单位，与成绩单页签 "第N篇/局/首" 一致
 **/
enum class QualityUnitEnum(val unitName: String) {
    ARTICLE("篇"),
    ROUND("局"),
    POEM("首")
}
