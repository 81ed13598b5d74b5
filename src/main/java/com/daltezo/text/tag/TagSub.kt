package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.SubscriptSpan

import com.daltezo.text.listener.ITagHandlerConfig
import com.tencent.matrix.trace.core.AppMethodBeat

import org.jsoup.nodes.Node

/**
 * Handles <sub></sub> tags
 */
open class TagSub<Config : ITagHandlerConfig> : TagHandler<Config>("sub") {
    override fun start(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(45228)
        // Sub() only marks the opening position. end() matches it by class and applies the
        // SubscriptSpan over the enclosed text.
        start(text, Sub())
        AppMethodBeat.o(45228)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(45230)
        end(text, Sub::class.java, SubscriptSpan())
        AppMethodBeat.o(45230)
    }
}
