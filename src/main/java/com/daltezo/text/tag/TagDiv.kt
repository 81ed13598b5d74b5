/*
 * Applies no span to a div. It only calls handleP on open and on close, so both edges of the block
 * get the same paragraph handling.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <div>
 *
 */
open class TagDiv<Config : ITagHandlerConfig> : TagHandler<Config>("div") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        handleP(text)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        handleP(text)
    }
}
