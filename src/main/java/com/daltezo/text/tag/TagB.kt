/*
 * Makes b text bold: start hands a Bold marker to the inherited start helper, and end passes the
 * Bold class together with a bold StyleSpan to the inherited end helper.
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <b>
 *
 */

open class TagB<Config : ITagHandlerConfig> : TagHandler<Config>("b") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Bold())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Bold::class.java, StyleSpan(Typeface.BOLD))
    }
}
