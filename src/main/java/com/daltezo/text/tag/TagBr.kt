/*
 * Handles br entirely at close, where handleBr acts on the text. start does nothing because br
 * encloses no content to span.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <br>
 *
 */

open class TagBr<Config : ITagHandlerConfig> : TagHandler<Config>("br") {

    override fun start(text: SpannableStringBuilder, node: Node) {
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        handleBr(text)
    }
}
