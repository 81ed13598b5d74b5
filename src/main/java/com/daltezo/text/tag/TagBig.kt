/*
 * Enlarges big text: a Big marker is set at open, and at close the Big class is handed over with a
 * RelativeSizeSpan of 1.25, which draws the text at 125% of the surrounding size.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <big>
 *
 */

open class TagBig<Config : ITagHandlerConfig> : TagHandler<Config>("big") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Big())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Big::class.java, RelativeSizeSpan(1.25f))
    }
}
