/*
 * Handles img tags by telling the node traversal to skip the element's children; start and end
 * only call the base TagHandler behaviour.
 */
package com.xh.basicliteracy.ptc.tag

import android.text.SpannableStringBuilder
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.tag.TagHandler
import org.jsoup.nodes.Node
import org.jsoup.select.NodeFilter

class TagCustomImg<Config : ITagHandlerConfig> : TagHandler<Config>("img") {

    override fun getFilterResult() = NodeFilter.FilterResult.SKIP_CHILDREN

    override fun start(text: SpannableStringBuilder, node: Node) {
        super.start(text, node)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        super.end(text, node)
    }
}
