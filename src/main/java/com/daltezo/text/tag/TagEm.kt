package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig
import com.tencent.matrix.trace.core.AppMethodBeat

import org.jsoup.nodes.Node

/**
 * <em>
 *
 */

open class TagEm<Config : ITagHandlerConfig> : TagHandler<Config>("em") {

    /**
     * Uses the shared Italic marker; end pairs with an Italic marker and italicizes the text
     * appended in between.
     */
    override fun start(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44778)
        start(text, Italic())
        AppMethodBeat.o(44778)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44779)
        end(text, Italic::class.java, StyleSpan(Typeface.ITALIC))
        AppMethodBeat.o(44779)
    }
}
