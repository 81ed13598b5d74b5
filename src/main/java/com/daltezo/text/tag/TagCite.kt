package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig
import com.tencent.matrix.trace.core.AppMethodBeat

import org.jsoup.nodes.Node

/**
 * <cite>
 *
 */

open class TagCite<Config : ITagHandlerConfig> : TagHandler<Config>("cite") {

    /**
     * Shares the Italic marker with other italic tags; end pairs with an Italic marker and
     * italicizes the enclosed text.
     */
    override fun start(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44753)
        start(text, Italic())
        AppMethodBeat.o(44753)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44755)
        end(text, Italic::class.java, StyleSpan(Typeface.ITALIC))
        AppMethodBeat.o(44755)
    }
}
