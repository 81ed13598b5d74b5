package com.xh.module.taskrewardstu.modules.operate.dialog

/**
 * @des 周期任务的操作范围，name 作为 deleteType / editType 发给服务端
 **/
enum class ChooseRangeType {
    // 仅此任务
    Single,
    // 同组全部任务
    AllInGroup,
    // 未选择
    None
}
