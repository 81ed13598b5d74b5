/*
 * Maps <i> to italics: start drops an Italic marker, and end turns the text added since then into
 * StyleSpan(Typeface.ITALIC).
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

open class TagI<Config : ITagHandlerConfig> : TagHandler<Config>("i") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, TagHandler.Italic())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, TagHandler.Italic::class.java, StyleSpan(Typeface.ITALIC))
    }
}
