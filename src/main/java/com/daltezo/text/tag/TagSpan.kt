/*
 * Turns span elements into styled text: a span whose class is mathquill-embedded-latex becomes a
 * rendered formula image, and any other span gets underline or strikethrough from its inline
 * style. start records the decoration and the current text length and pushes them onto mOpenSpans.
 * end pops the top entry and applies it from that recorded position to the current end of the
 * text, so each end must follow the start of the same node in nesting order.
 */
package com.daltezo.text.tag

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan

import com.daltezo.text.drawable.AsyncBitmapDrawable
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.span.FormulaImageSpan
import com.daltezo.text.utils.ImgUtils

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeFilter

/**
 * Handles <span> tags
 */
open class TagSpan<Config : ITagHandlerConfig> : TagHandler<Config>("span") {
    private var mTextDecoration: CharacterStyle? = null
    private var mUnderlineSpan: UnderlineSpan? = null
    private var mDecorationStart: Int = 0
    // One entry per open span, so a nested span's start does not lose the outer span's decoration.
    private val mOpenSpans = ArrayDeque<Triple<CharacterStyle?, UnderlineSpan?, Int>>()
    /**
     * Reported through getFilterResult. SKIP_CHILDREN is used for formula spans, so their child nodes
     * are not also emitted as text.
     */
    private var mFilterResult: NodeFilter.FilterResult = NodeFilter.FilterResult.CONTINUE

    override fun getFilterResult(): NodeFilter.FilterResult
        = mFilterResult

    override fun start(text: SpannableStringBuilder, node: Node) {
        // Clear
        mTextDecoration = null
        mUnderlineSpan = null

        // The class comparison ignores case but must match the whole attribute, so a span that
        // lists this class among others is handled as ordinary styled text.
        if ("mathquill-embedded-latex".equals(node.attr("class"), ignoreCase = true)) {
            mFilterResult = NodeFilter.FilterResult.SKIP_CHILDREN
            var latex = (node as Element).html()
            // Html.fromHtml turns entities such as &lt; back into characters before the LaTeX is
            // rendered.
            latex = Html.fromHtml(latex).toString()
            val color = getFormulaColor()
            val bitmap = ImgUtils.latex2Bitmap(latex, color, 0, getTextSize(), getTypeFace(), getDensity())
            val drawable: Drawable = AsyncBitmapDrawable(latex, bitmap)
            handleAlignCenterImageSpan(text, FormulaImageSpan(drawable, latex))
        } else {
            mFilterResult = NodeFilter.FilterResult.CONTINUE
            val styles = node.attr("style")
            if (!TextUtils.isEmpty(styles)) {
                // Styles are separated by ";"
                for (style in styles.split(";".toRegex()).dropLastWhile { it.isEmpty() }) {
                    val index = style.indexOf(":")
                    if (index != -1) {
                        val key = style.substring(0, index).trim { it <= ' ' }
                        val value = style.substring(index + 1).trim { it <= ' ' }
                        if ("text-decoration".equals(key, ignoreCase = true)) {
                            if ("underline".equals(value, ignoreCase = true)) {
                                mTextDecoration = UnderlineSpan()
                            } else if ("line-through".equals(value, ignoreCase = true)) {
                                mTextDecoration = StrikethroughSpan()
                            }
                        } else if ("underline".equals(key, ignoreCase = true)) {
                            // Any non-empty value turns the underline on, even one such as none.
                            if (!TextUtils.isEmpty(value)) {
                                mUnderlineSpan = UnderlineSpan()
                            }
                        }
                    }
                }

                // Recorded only when a style attribute exists; otherwise both decorations are
                // null, and the old start value is pushed but never used.
                mDecorationStart = text.length
            }
        }
        // Pushed on every branch, formula spans included, so each end call has exactly one entry
        // to pop.
        mOpenSpans.addLast(Triple(mTextDecoration, mUnderlineSpan, mDecorationStart))
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        // Kotlin's ArrayDeque.removeLast throws NoSuchElementException when the deque is empty, so
        // end must not be called without a matching start.
        mOpenSpans.removeLast().let { (decoration, underline, start) ->
            mTextDecoration = decoration
            mUnderlineSpan = underline
            mDecorationStart = start
        }
        if (mTextDecoration != null) {
            val start = mDecorationStart
            // Exclusive on both sides, so text appended after this end is not decorated.
            text.setSpan(mTextDecoration, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (mUnderlineSpan != null) {
            val start = mDecorationStart
            text.setSpan(mUnderlineSpan, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
