/*
 * Renders blockquote content with a QuoteSpan. handleP runs before the Blockquote marker is placed
 * at open, and again before the close hands that marker's class and the span to the inherited end
 * helper.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.QuoteSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <blockquote>
 *
 */

open class TagBLockQuote<Config : ITagHandlerConfig> : TagHandler<Config>("blockquote") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        handleP(text)
        start(text, Blockquote())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        handleP(text)
        end(text, Blockquote::class.java, QuoteSpan())
    }
}
