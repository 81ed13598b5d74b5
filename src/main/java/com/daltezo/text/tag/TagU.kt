/*
 * Underlines u elements: start hands an Underline marker to the base helper, and end passes the
 * Underline class with an UnderlineSpan to the base end helper.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * Handles <u></u> tags
 */
open class TagU<Config : ITagHandlerConfig> : TagHandler<Config>("u") {
    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Underline())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Underline::class.java, UnderlineSpan())
    }
}
