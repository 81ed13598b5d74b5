package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.SuperscriptSpan

import com.daltezo.text.listener.ITagHandlerConfig
import com.tencent.matrix.trace.core.AppMethodBeat

import org.jsoup.nodes.Node

/**
 * Handles <sup></sup> tags
 */
open class TagSup<Config : ITagHandlerConfig> : TagHandler<Config>("sup") {
    override fun start(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(45236)
        // Super() only marks the opening position. end() matches it by class and applies the
        // SuperscriptSpan over the enclosed text.
        start(text, Super())
        AppMethodBeat.o(45236)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(45237)
        end(text, Super::class.java, SuperscriptSpan())
        AppMethodBeat.o(45237)
    }
}
