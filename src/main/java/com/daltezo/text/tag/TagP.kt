/*
 * Handles <p>: handleP runs at both ends to separate paragraphs. A text-align of center, right or
 * left in the style attribute adds an AlignmentSpan from the recorded start offset to the
 * paragraph's end. mAlignment and mAlignmentStart carry this state from start to end.
 */
package com.daltezo.text.tag

import android.text.Layout.Alignment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AlignmentSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

open class TagP<Config : ITagHandlerConfig> : TagHandler<Config>("p") {

    /**
     * Reset on each start; null means end adds no alignment span.
     */
    private var mAlignment: Alignment? = null

    private var mAlignmentStart: Int = 0

    override fun start(text: SpannableStringBuilder, node: Node) {
        handleP(text)

        mAlignment = null

        val attr = node.attr("style")
        if (!TextUtils.isEmpty(attr)) {
            // Splits declarations on ';', so "color:red; text-align: center" yields "color:red"
            // and " text-align: center"; the key is trimmed and compared ignoring case.
            for (style in attr.split(";".toRegex()).dropLastWhile { it.isEmpty() }) {
                val index = style.indexOf(":")
                if (index == -1) {
                    continue
                }
                val key = style.substring(0, index)
                if ("text-align".equals(key.trim(), true)) {
                    val value = style.substring(index + 1)
                    val alignment = value.trim()
                    if ("center".equals(alignment, true)) {
                        mAlignment = Alignment.ALIGN_CENTER
                    } else if ("right".equals(alignment, true)) {
                        // ALIGN_OPPOSITE is the far side of the text direction, which is the right
                        // side for left-to-right text.
                        mAlignment = Alignment.ALIGN_OPPOSITE
                    } else if ("left".equals(alignment, true)) {
                        mAlignment = Alignment.ALIGN_NORMAL
                    }
                    // On empty text with a recognized alignment, a newline is appended first, so
                    // the aligned range starts at offset 1.
                    if (text.isEmpty() && mAlignment != null) {
                        handleBr(text)
                    }
                    // Recorded even for an unrecognized value; a later text-align declaration
                    // overrides an earlier one.
                    mAlignmentStart = text.length
                }
            }
        }
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        handleP(text)
        // handleP has already run, so the span range includes the paragraph's trailing newline.
        val alignment = mAlignment ?: return
        text.setSpan(AlignmentSpan.Standard(alignment), mAlignmentStart, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

}
