package com.daltezo.text.listener

import org.jsoup.nodes.Node

/**
 * Sees every node on the way in (isHead) and on the way out.
 */
interface ITagValidator<C : ITagHandlerConfig> {
    fun validateTag(config: C, node: Node, isHead: Boolean)
}
