package com.xh.basicliteracy.ptc

import com.daltezo.text.listener.ITagHandlerConfig
import com.xh.module.taskrewardstu.widget.ptc.ICustomSubSpanClickListener

interface IQuestionAnswerConfig : ITagHandlerConfig {
    /**
     * Read by answer-tag order, one entry per answer tag; a missing entry counts as empty.
     */
    val questionAnswer: List<String> //Answer List
    val inputMode: Int //输入模式
    val enableClick: Boolean //isClick
    /**
     * Filled via addSubsectionIndex. It may hold -1.
     */
    val subsectionIndex: List<Int> //分段首字下标 Subsection first Word List
    val subSpanClickListener: ICustomSubSpanClickListener? //分段听span的点击监听

    fun addSubsectionIndex(index: Int)//添加分段
    fun setSubSanClickListener(spanListenerCustom: ICustomSubSpanClickListener?)
}
