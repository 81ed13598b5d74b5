/*
 * Brackets the content of a wavyline element with two spans: start passes a WavyLineMarkSpan to
 * appendSpan, and end passes a WavyLineDrawSpan built from the target view and the text color.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.span.WavyLineDrawSpan
import com.daltezo.text.span.WavyLineMarkSpan

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

/**
 * Handles <wavyline></wavyline> tags
 */
open class TagWavyLine<Config : ITagHandlerConfig> : TagHandler<Config>("wavyline") {
    override fun start(text: SpannableStringBuilder, node: Node) {
        val htmlString = (node as Element).html()
        // An element with empty inner HTML gets neither span, because end repeats this same check.
        if (TextUtils.isEmpty(htmlString)) {
            return
        }

        appendSpan(text, WavyLineMarkSpan())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        val htmlString = (node as Element).html()
        if (TextUtils.isEmpty(htmlString)) {
            return
        }

        val targetView = getTargetView()
        // Without a target view the mark span stays but no draw span follows it.
        if (targetView != null) {
            val textColor = getTextColor()
            appendSpan(text, WavyLineDrawSpan(targetView, textColor))
        }
    }
}
