/*
 * Renders sub elements as subscript: start hands a Sub marker to the base helper, and end passes
 * the Sub class with a SubscriptSpan to the base end helper.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.SubscriptSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * Handles <sub></sub> tags
 */
open class TagSub<Config : ITagHandlerConfig> : TagHandler<Config>("sub") {
    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Sub())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Sub::class.java, SubscriptSpan())
    }
}
