/*
 * Turns an anchor element into a link. start places a zero-width Href marker holding the href
 * value at the current end of the text. end removes that marker and puts a URLSpan over the text
 * appended since.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.URLSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <a>
 *
 */

open class TagA<Config : ITagHandlerConfig> : TagHandler<Config>("a") {

    private class Href(internal var mHref: String?)

    override fun start(text: SpannableStringBuilder, node: Node) {
        val href = node.attributes()["href"]
        val len = text.length
        text.setSpan(Href(href), len, len, Spanned.SPAN_MARK_MARK)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        val len = text.length
        val obj = getLast(text, Href::class.java)
        if (obj != null) {
            val where = text.getSpanStart(obj)
            text.removeSpan(obj)
            // No link is added when the element produced no text or when the href is null or
            // empty.
            if (where != len && !TextUtils.isEmpty((obj as Href).mHref))
                text.setSpan(URLSpan(obj.mHref), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
