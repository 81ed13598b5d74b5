/*
 * Styles h1 to h6 headings. The constructor's level selects a size factor. handleP runs at both
 * ends, and the text between open and close gets a RelativeSizeSpan of that factor plus a bold
 * StyleSpan.
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <h1> [...] <h6>
 *
 */
open class TagH<Config : ITagHandlerConfig>(level: Int) : TagHandler<Config>("h$level") {
    /**
     * Index 0 is h1 at 1.5x, down to index 5, h6, at normal size; h3 therefore uses 1.3.
     */
    protected val mHeaderSizes = floatArrayOf(1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f)
    protected val mLevelIndex: Int

    private class Header {
    }


    init {
        // Levels outside 1 to 6 throw at construction, so mLevelIndex is always a valid index into
        // mHeaderSizes.
        if (level < 1 || level > mHeaderSizes.size) {
            throw IllegalArgumentException("错误的h标签!!!")
        }
        mLevelIndex = level - 1
    }

    override fun start(text: SpannableStringBuilder, node: Node) {
        handleP(text)
        start(text, Header())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        handleP(text)
        var len = text.length
        val obj = getLast(text, Header::class.java)
        val where = text.getSpanStart(obj)
        text.removeSpan(obj)
        // Trailing newlines are kept out of the spans, so for "Title\n\n" only Title is styled;
        // the loop stops at where.
        while (len > where && text[len - 1] == '\n') {
            len--
        }
        if (where != len) {
            text.setSpan(RelativeSizeSpan(mHeaderSizes[mLevelIndex]), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(StyleSpan(Typeface.BOLD), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
