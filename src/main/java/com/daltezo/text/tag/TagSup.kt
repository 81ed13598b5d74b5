/*
 * Renders sup elements as superscript: start hands a Super marker to the base helper, and end
 * passes the Super class with a SuperscriptSpan to the base end helper.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.SuperscriptSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * Handles <sup></sup> tags
 */
open class TagSup<Config : ITagHandlerConfig> : TagHandler<Config>("sup") {
    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Super())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Super::class.java, SuperscriptSpan())
    }
}
