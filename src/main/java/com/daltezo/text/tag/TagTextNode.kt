/*
 * Writes jsoup text nodes into the builder. start appends the node's text with whitespace runs
 * collapsed, then wraps exactly the appended characters in a TextSpan. That span's size and color
 * come from the parent element's style attribute, or else from the configured defaults. end does
 * nothing, since all the work happens in start.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils

import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.span.TextSpan
import com.daltezo.text.utils.ColorUtils
import com.daltezo.text.utils.SizeUtils

import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

/**
 * Handles Text Node
 */
open class TagTextNode<Config : ITagHandlerConfig> : TagHandler<Config>("#text") {
    override fun start(text: SpannableStringBuilder, node: Node) {
        val itemText: TextNode = node as TextNode
        val startIndex = text.length

        // Not display newlines caused by indentation
        val ch = itemText.wholeText.toCharArray()
        textCharacters(ch, text)

        // The !! throws for a text node without a parent; jsoup's Attributes.get returns an empty
        // string for a missing style, which analysisStyle treats as no overrides.
        val styles = itemText.parent()!!.attributes()["style"]
        analysisStyle(text, startIndex, styles)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
    }

    protected fun analysisStyle(text: SpannableStringBuilder, start: Int, style: String) {
        var textSize = getTextSize()
        var textColor = getTextColor()
        if (!TextUtils.isEmpty(style)) {
            // Styles are separated by ";"
            for (item in style.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                val index = item.indexOf(":")
                if (index != -1) {
                    val key = item.substring(0, index).trim()
                    val value = item.substring(index + 1).trim()

                    if ("font-size".equals(key, ignoreCase = true)) {
                        val size = SizeUtils.sizeToFloat(value)
                        if (size > 0) {
                            // The size is scaled by density, so a parsed size of 14 at density 2
                            // gives 28.
                            textSize = size * getDensity()
                        }
                    } else if ("color".equals(key, ignoreCase = true)) {
                        val color = ColorUtils.getHtmlColor(value)
                        // A result of -1 from getHtmlColor means no color was parsed; otherwise
                        // alpha is forced to opaque, so 0x336699 becomes 0xFF336699.
                        if (color != -1) {
                            textColor = 0xff000000.toInt() or color
                        }
                    }
                }
            }
        }
        text.setSpan(TextSpan(textSize, textColor), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Collapses runs of spaces and newlines into a single space
    protected fun textCharacters(ch: CharArray, text: SpannableStringBuilder): StringBuilder {
        val builder = StringBuilder()
        for (c in ch) {
            if (c != ' ' && c != '\n') {
                builder.append(c)
            } else {
                val len = builder.length
                val last: Char
                // When the builder is empty the last character already in the text decides, and an
                // empty text counts as a newline, so leading whitespace of the first node is
                // dropped; for example, with text ending in "a", the input "  b\n c" becomes " b
                // c".
                last = if (len == 0) {
                    val tlen = text.length
                    if (tlen == 0) '\n' else text[tlen - 1]
                } else {
                    builder[len - 1]
                }
                if (last != ' ' && last != '\n') {
                    builder.append(' ')
                }
            }
        }

        text.append(builder)
        return builder
    }
}
