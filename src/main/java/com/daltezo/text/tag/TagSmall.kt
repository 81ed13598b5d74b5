/*
 * Maps <small> to RelativeSizeSpan(0.8f), so the text between start and end is drawn at 80% of the
 * surrounding size.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

open class TagSmall<Config : ITagHandlerConfig> : TagHandler<Config>("small") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, TagHandler.Small())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, TagHandler.Small::class.java, RelativeSizeSpan(0.8f))
    }
}
