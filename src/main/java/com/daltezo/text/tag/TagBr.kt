package com.daltezo.text.tag

import android.text.SpannableStringBuilder

import com.daltezo.text.listener.ITagHandlerConfig
import com.tencent.matrix.trace.core.AppMethodBeat

import org.jsoup.nodes.Node

/**
 * <br>
 *
 */

open class TagBr<Config : ITagHandlerConfig> : TagHandler<Config>("br") {

    /**
     * The opening tag adds nothing; the line break comes from handleBr in end.
     */
    override fun start(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44748)
        AppMethodBeat.o(44748)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44749)
        handleBr(text)
        AppMethodBeat.o(44749)
    }
}
