/*
 * Creates the handlers that turn each tag into spannable text, picking custom handlers from the
 * question type given at construction. Each create method reads type when it is called. body, sup
 * and br get a custom handler for one type each and otherwise fall back to the base factory. p and
 * img always get custom handlers, and answer, ruby and rt are supplied through
 * initSupplementHandler for every type.
 */
package com.xh.basicliteracy.ptc

import com.daltezo.text.core.TagHandlerFactory
import com.daltezo.text.listener.ITagHandler
import com.xh.basicliteracy.ptc.tag.TagCustomAnswerHandler
import com.xh.basicliteracy.ptc.tag.TagCustomBody
import com.xh.basicliteracy.ptc.tag.TagCustomBr
import com.xh.basicliteracy.ptc.tag.TagCustomImg
import com.xh.basicliteracy.ptc.tag.TagCustomP
import com.xh.basicliteracy.ptc.tag.TagCustomRt
import com.xh.basicliteracy.ptc.tag.TagCustomRuby
import com.xh.basicliteracy.ptc.tag.TagCustomSup

open class TagHandlerCustomFactory<Config : IQuestionAnswerConfig> : TagHandlerFactory<Config> {
    var type: Int = 0

    constructor(type: Int) : super() {
        this.type = type
    }

    //分段听
    override fun createTagBodyHandler(): ITagHandler<Config> {
        // Only the subsection type gets TagCustomBody, which rebuilds the finished text into
        // per-character sections.
        when (type) {
            TagConstant.TYPE_SUBJECT_SUBSECTION -> {
                return TagCustomBody<Config>(type)
            }

        }
        return super.createTagBodyHandler()
    }

    //古文
    override fun createTagSupHandler(): ITagHandler<Config>? {
        when (type) {
            TagConstant.TYPE_GU_WEN -> {
                return TagCustomSup<Config>()
            }
        }
        return super.createTagSupHandler()
    }

    override fun createTagBrHandler(): ITagHandler<Config>? {
        when (type) {
            TagConstant.TYPE_GU_WEN_BR -> {
                return TagCustomBr<Config>()
            }

        }
        return super.createTagBrHandler()
    }

    override fun createTagPHandler(): ITagHandler<Config> {
        return TagCustomP<Config>(type)
    }

    override fun createTagImgHandler(): ITagHandler<Config> {
        return TagCustomImg<Config>()
    }

    /**
     * Names are matched ignoring case, so "ANSWER" and "answer" both get an answer handler. Any
     * other supplementary tag name returns null.
     */
    override fun initSupplementHandler(tagName: String): ITagHandler<Config>? {
        if (TagConstant.TAG_ANSWER.equals(tagName, ignoreCase = true)) {
            return TagCustomAnswerHandler<Config>(type)
        }
        if (TagConstant.TAG_RUBY.equals(tagName, ignoreCase = true)){
            return TagCustomRuby<Config>()
        }
        if (TagConstant.TAG_RT.equals(tagName, ignoreCase = true)) {
            return TagCustomRt<Config>()
        }
        return null
    }

}
