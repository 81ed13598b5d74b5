package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig
import com.tencent.matrix.trace.core.AppMethodBeat

import org.jsoup.nodes.Node

/**
 * <dfn>
 *
 */

open class TagDfn<Config : ITagHandlerConfig> : TagHandler<Config>("dfn") {

    /**
     * Uses the same Italic marker as other italic tags; end pairs with an Italic marker and
     * applies an italic style.
     */
    override fun start(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44765)
        start(text, Italic())
        AppMethodBeat.o(44765)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44766)
        end(text, Italic::class.java, StyleSpan(Typeface.ITALIC))
        AppMethodBeat.o(44766)
    }
}
