package com.daltezo.text.tag

import android.text.SpannableStringBuilder

import com.daltezo.text.listener.ITagHandlerConfig
import com.tencent.matrix.trace.core.AppMethodBeat

import org.jsoup.nodes.Node

/**
 * <div>
 *
 */
open class TagDiv<Config : ITagHandlerConfig> : TagHandler<Config>("div") {

    /**
     * A div adds no span of its own; it only calls handleP at its opening and at its closing.
     */
    override fun start(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44774)
        handleP(text)
        AppMethodBeat.o(44774)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44775)
        handleP(text)
        AppMethodBeat.o(44775)
    }
}
