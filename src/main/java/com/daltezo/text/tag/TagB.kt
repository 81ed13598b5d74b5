package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig
import com.tencent.matrix.trace.core.AppMethodBeat

import org.jsoup.nodes.Node

/**
 * <b>
 *
 */

open class TagB<Config : ITagHandlerConfig> : TagHandler<Config>("b") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44720)
        start(text, Bold())
        AppMethodBeat.o(44720)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        AppMethodBeat.i(44721)
        // Closes the Bold marker set in start and makes the text appended between the two calls
        // bold.
        end(text, Bold::class.java, StyleSpan(Typeface.BOLD))
        AppMethodBeat.o(44721)
    }
}
