/*
 * Handles rt tags by returning SKIP_CHILDREN, so the traversal does not descend into the rt
 * element's content; start and end only defer to the base TagHandler.
 */
package com.xh.basicliteracy.ptc.tag

import android.text.SpannableStringBuilder
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.tag.TagHandler
import org.jsoup.nodes.Node
import org.jsoup.select.NodeFilter

class TagCustomRt<Config : ITagHandlerConfig> : TagHandler<Config>("rt") {

    override fun getFilterResult(): NodeFilter.FilterResult {
        return NodeFilter.FilterResult.SKIP_CHILDREN
    }

    override fun start(text: SpannableStringBuilder, node: Node) {
        super.start(text, node)

    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        super.end(text, node)

    }
}
