package com.xh.module.taskrewardstu.widget.ptc.tag

import com.daltezo.text.tag.TagHandler
import com.xh.basicliteracy.ptc.IQuestionAnswerConfig
import com.xh.module.taskrewardstu.widget.ptc.ICustomSubSpanClickListener

/**
 * Base for the custom tags whose spans call back into the page: a SubSectionSpan asks its handler
 * for the click listener of the builder the handler was configured with.
 */
abstract class CustomTagHandler<Config : IQuestionAnswerConfig>(tagName: String) : TagHandler<Config>(tagName) {

    fun getSubSpanClickListener(): ICustomSubSpanClickListener? = mConfig.subSpanClickListener
}
