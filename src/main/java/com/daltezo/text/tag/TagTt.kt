/*
 * Shows tt elements in a monospace typeface: start hands a Monospace marker to the base helper,
 * and end passes that class with a monospace TypefaceSpan to the base end helper.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.TypefaceSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * Handles <tt></tt> tags
 */
open class TagTt<Config : ITagHandlerConfig> : TagHandler<Config>("tt") {
    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Monospace())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Monospace::class.java, TypefaceSpan("monospace"))
    }
}
