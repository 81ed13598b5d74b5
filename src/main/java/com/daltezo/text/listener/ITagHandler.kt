package com.daltezo.text.listener

import android.text.SpannableStringBuilder
import org.jsoup.nodes.Node
import org.jsoup.select.NodeFilter

/**
 * Handler of one tag: start and end run around the node's children.
 */
interface ITagHandler<Config : ITagHandlerConfig> {
    fun tagName(): String

    fun addConfig(config: Config)

    fun start(text: SpannableStringBuilder, node: Node)

    fun end(text: SpannableStringBuilder, node: Node)

    /**
     * How the walk goes on after start; null means CONTINUE.
     */
    fun getFilterResult(): NodeFilter.FilterResult? = null
}
