/*
 * Handles ruby tags by returning CONTINUE, so the traversal still descends into the ruby's
 * children, such as rt; start and end only defer to the base TagHandler.
 */
package com.xh.basicliteracy.ptc.tag

import android.text.SpannableStringBuilder
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.tag.TagHandler
import org.jsoup.nodes.Node
import org.jsoup.select.NodeFilter

class TagCustomRuby<Config : ITagHandlerConfig> : TagHandler<Config>("ruby") {

    override fun getFilterResult(): NodeFilter.FilterResult {

        return NodeFilter.FilterResult.CONTINUE
    }

    override fun start(text: SpannableStringBuilder, node: Node) {
        super.start(text, node)

    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        super.end(text, node)

    }
}
