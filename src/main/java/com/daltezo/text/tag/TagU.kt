package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan

import com.daltezo.text.listener.ITagHandlerConfig
import com.tencent.matrix.trace.core.AppMethodBeat

import org.jsoup.nodes.Node

/**
 * Handles <u></u> tags
 */
open class TagU<Config : ITagHandlerConfig> : TagHandler<Config>("u") {
    override fun start(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(45580)
        // Underline() only marks the opening position. end() matches it by class and applies the
        // UnderlineSpan over the enclosed text.
        start(text, Underline())
        AppMethodBeat.o(45580)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(45583)
        end(text, Underline::class.java, UnderlineSpan())
        AppMethodBeat.o(45583)
    }
}
