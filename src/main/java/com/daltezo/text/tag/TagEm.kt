/*
 * Italicizes em text: start passes an Italic marker to the inherited helper, and end passes the
 * Italic class with an italic StyleSpan to the inherited end helper.
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <em>
 *
 */

open class TagEm<Config : ITagHandlerConfig> : TagHandler<Config>("em") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Italic())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Italic::class.java, StyleSpan(Typeface.ITALIC))
    }
}
