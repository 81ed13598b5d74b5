/*
 * Italicizes cite text: an Italic marker goes to the inherited start helper, and at close the
 * Italic class is handed with an italic StyleSpan to the inherited end helper.
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <cite>
 *
 */

open class TagCite<Config : ITagHandlerConfig> : TagHandler<Config>("cite") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Italic())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Italic::class.java, StyleSpan(Typeface.ITALIC))
    }
}
