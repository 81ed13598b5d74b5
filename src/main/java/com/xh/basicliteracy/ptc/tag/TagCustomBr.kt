/*
 * Handles br tags for the classical-text type with line breaks. start and end only delegate to
 * TagHandler, so a br gets the base handler's behavior under the br tag name.
 */
package com.xh.basicliteracy.ptc.tag

import android.text.SpannableStringBuilder

import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.tag.TagHandler
import com.xh.basicliteracy.ptc.TagConstant

import org.jsoup.nodes.Node

/**
 * @Description :古文题使用的换行符
 */
class TagCustomBr<Config : ITagHandlerConfig> :TagHandler<Config>(TagConstant.TAG_BR) {

    override fun start(text: SpannableStringBuilder, node: Node) {
        super.start(text, node)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        super.end(text, node)
    }


}
