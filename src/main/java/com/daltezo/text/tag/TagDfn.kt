/*
 * Italicizes dfn text in the same way as em: an Italic marker is placed at open, and an italic
 * StyleSpan is handed over with the Italic class at close.
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <dfn>
 *
 */

open class TagDfn<Config : ITagHandlerConfig> : TagHandler<Config>("dfn") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Italic())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Italic::class.java, StyleSpan(Typeface.ITALIC))
    }
}
