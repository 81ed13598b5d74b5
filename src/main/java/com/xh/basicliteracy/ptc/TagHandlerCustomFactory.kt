package com.xh.basicliteracy.ptc

import com.daltezo.text.core.TagHandlerFactory
import com.daltezo.text.listener.ITagHandler
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.basicliteracy.ptc.tag.TagCustomAnswerHandler
import com.xh.basicliteracy.ptc.tag.TagCustomBody
import com.xh.basicliteracy.ptc.tag.TagCustomBr
import com.xh.basicliteracy.ptc.tag.TagCustomImg
import com.xh.basicliteracy.ptc.tag.TagCustomP
import com.xh.basicliteracy.ptc.tag.TagCustomRt
import com.xh.basicliteracy.ptc.tag.TagCustomRuby
import com.xh.basicliteracy.ptc.tag.TagCustomSup

/**
 * Picks handlers by question type. Body, sup and br are custom only for their one type; other
 * types fall back to the parent factory.
 */
open class TagHandlerCustomFactory<Config : IQuestionAnswerConfig> : TagHandlerFactory<Config> {
    var type: Int = 0

    constructor(type: Int) : super() {
        this.type = type
    }

    //分段听
    override fun createTagBodyHandler(): ITagHandler<Config> {
        // Every return path calls AppMethodBeat.o with the same id as i, so added branches must do
        // so too.
        AppMethodBeat.i(47929)
        when (type) {
            TagConstant.TYPE_SUBJECT_SUBSECTION -> {
                val handler = TagCustomBody<Config>(type)
                AppMethodBeat.o(47929)
                return handler
            }

        }
        val handler = super.createTagBodyHandler()
        AppMethodBeat.o(47929)
        return handler
    }

    //古文
    override fun createTagSupHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(47930)
        when (type) {
            TagConstant.TYPE_GU_WEN -> {
                val handler = TagCustomSup<Config>()
                AppMethodBeat.o(47930)
                return handler
            }
        }
        val handler = super.createTagSupHandler()
        AppMethodBeat.o(47930)
        return handler
    }

    override fun createTagBrHandler(): ITagHandler<Config>? {
        AppMethodBeat.i(47933)
        when (type) {
            TagConstant.TYPE_GU_WEN_BR -> {
                val handler = TagCustomBr<Config>()
                AppMethodBeat.o(47933)
                return handler
            }

        }
        val handler = super.createTagBrHandler()
        AppMethodBeat.o(47933)
        return handler
    }

    /**
     * P and img are custom for every type. Only P receives the type.
     */
    override fun createTagPHandler(): ITagHandler<Config> {
        AppMethodBeat.i(47936)
        val handler = TagCustomP<Config>(type)
        AppMethodBeat.o(47936)
        return handler
    }

    override fun createTagImgHandler(): ITagHandler<Config> {
        AppMethodBeat.i(47940)
        val handler = TagCustomImg<Config>()
        AppMethodBeat.o(47940)
        return handler
    }

    /**
     * Handles tags the base factory does not cover. Names match ignoring case; any other name
     * returns null.
     */
    override fun initSupplementHandler(tagName: String): ITagHandler<Config>? {
        AppMethodBeat.i(47945)
        if (TagConstant.TAG_ANSWER.equals(tagName, ignoreCase = true)) {
            // Each call creates a fresh handler, so answer index and span state start at zero.
            val handler = TagCustomAnswerHandler<Config>(type)
            AppMethodBeat.o(47945)
            return handler
        }
        if (TagConstant.TAG_RUBY.equals(tagName, ignoreCase = true)){
            val handler = TagCustomRuby<Config>()
            AppMethodBeat.o(47945)
            return handler
        }
        if (TagConstant.TAG_RT.equals(tagName, ignoreCase = true)) {
            val handler = TagCustomRt<Config>()
            AppMethodBeat.o(47945)
            return handler
        }
        AppMethodBeat.o(47945)
        return null
    }

}
