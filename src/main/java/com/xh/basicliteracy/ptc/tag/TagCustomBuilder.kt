/*
 * Extends the library tag builder with question-answer state: a sub-span click listener, a list of
 * subsection indexes, an answer list, and click and input-mode flags. The setters fill this state,
 * and the IQuestionAnswerConfig getters read it back. Unset lists come back as empty lists, so
 * callers never get null.
 */
package com.xh.basicliteracy.ptc.tag

import com.daltezo.text.core.AbsTagHandlerFactory
import com.daltezo.text.core.TagBuilder
import com.daltezo.text.listener.ITagHandlerConfig
import com.xh.basicliteracy.ptc.IQuestionAnswerConfig
import com.xh.module.taskrewardstu.widget.ptc.ICustomSubSpanClickListener

class TagCustomBuilder(formulaColor: Int, textColor: Int, textSize: Float,
                       maxShownWidth: Float, tagHandlerFactory: AbsTagHandlerFactory<out ITagHandlerConfig>)
    : TagBuilder(formulaColor, textColor, textSize, maxShownWidth, tagHandlerFactory), IQuestionAnswerConfig {

    var customSubSpanClickListener: ICustomSubSpanClickListener? = null //子段落点击监听
    /**
     * Stays null until the first addSubsectionIndex call; after that, indexes keep the order they
     * were added in, including duplicates.
     */
    var subsectionIndexList: MutableList<Int>? = null
    var textList: List<String>? = null
    /**
     * Readable through the interface but changed only by setEnableClick, which sets it back to
     * false when called with no argument.
     */
    override var enableClick: Boolean = false   //点击使能 默认false
        private set
    override var inputMode: Int = 0
        private set

    fun setEnableClick(enable: Boolean = false) {
        this.enableClick = enable
    }

    fun setInputMode(inputMode: Int = 0) {
        this.inputMode = inputMode
    }

    override fun setSubSanClickListener(spanListenerCustom: ICustomSubSpanClickListener?) {
        customSubSpanClickListener = spanListenerCustom
    }

    override val subSpanClickListener: ICustomSubSpanClickListener? get() {
        return customSubSpanClickListener
    }

    override fun addSubsectionIndex(index: Int) {
        if (subsectionIndexList == null) subsectionIndexList = mutableListOf()
        subsectionIndexList!!.add(index)
    }

    fun setAnswerList(answerList: List<String>) {
        this.textList = answerList
    }


    /**
     * 子段落 在原字符串中的位置
     *
     */
    override val subsectionIndex: List<Int> get() {
        // Falls back to an empty list when no index has been added yet.
        return subsectionIndexList ?: emptyList()
    }

    /**
     * 获取问题答案
     *
     */
    override val questionAnswer: List<String> get() {
        return textList ?: emptyList()
    }



}
