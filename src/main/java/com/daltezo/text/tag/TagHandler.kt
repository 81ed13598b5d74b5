/*
 * Base class for handlers that turn parsed HTML nodes into spans on a SpannableStringBuilder, one
 * subclass per tag name. A handler must receive its config through addConfig before start or end
 * runs, because mConfig is lateinit and every getter reads from it. Styled tags work in pairs:
 * start puts a zero-width marker object at the current end of the text, and end finds the latest
 * marker of that class, removes it, and applies the real span over whatever text was appended in
 * between.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.daltezo.text.listener.ITagHandler
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.span.AlignCenterImageSpan
import com.daltezo.text.utils.TextPaintUtils
import org.jsoup.nodes.Node

abstract class TagHandler<Config : ITagHandlerConfig>(private val mTagName: String) : ITagHandler<Config> {
    /**
     * Set only by addConfig; calling any getter before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mConfig: Config

    override fun tagName() = mTagName

    override fun addConfig(config: Config) {
        mConfig = config
    }

    /**
     * Defaults do nothing, so a subclass overrides only the tag events it needs.
     */
    open override fun start(text: SpannableStringBuilder, node: Node) {
    }

    open override fun end(text: SpannableStringBuilder, node: Node) {
    }

    protected fun start(text: SpannableStringBuilder, mark: Any) {
        val len = text.length
        // With SPAN_MARK_MARK, text appended at this zero-length offset lands after the marker, so
        // the marker keeps recording where the range began.
        text.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK)
    }

    protected fun end(text: SpannableStringBuilder, kind: Class<*>, repl: Any) {
        val len = text.length
        // Takes the last marker of this class that getSpans returns, so nested tags of the same
        // kind close against the most recent one.
        val obj = getLast(text, kind)
        val where = text.getSpanStart(obj)
        text.removeSpan(obj)

        // When nothing was appended since start (where equals len), the marker is dropped and no
        // style is applied, so an empty <i></i> adds nothing.
        if (where != len) {
            text.setSpan(repl, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    // Marker spans that record where a styled range begins
    class Bold

    class Italic

    class Underline

    class Big

    class Small

    class Monospace

    class Blockquote

    class Super

    class Sub

    protected fun getTargetView() = mConfig.targetView()

    open fun getFormulaColor() = mConfig.formulaColor()

    open fun getTextColor() = mConfig.textColor()

    open fun getTextSize() = mConfig.textSize()

    protected open fun getTypeFace() = mConfig.typeFace()

    protected open fun getMaxShownWidth() = mConfig.maxShownWidth()

    protected open fun getMaxShownHeight() = mConfig.maxShownHeight()

    open fun getImgScale() = mConfig.imgScale()

    protected fun getImgAlpha() = mConfig.imgAlpha()

    protected open fun getDensity() = mConfig.density()

    protected fun getSpannableBuilder() = mConfig.getSpannableBuilder()

    /**
     * Counts how many chars of content[start, end) fit in maxWidth, measured forwards with the
     * configured size and typeface; breakText writes the width actually used into
     * measuredWidth[0].
     */
    protected fun getAtMostNum(content: String, start: Int, end: Int, maxWidth: Float, measuredWidth: FloatArray): Int {
        val paint = TextPaintUtils.getPaint(getTextSize(), getTypeFace())
        return paint.breakText(content, start, end, true, maxWidth, measuredWidth)
    }

    /**
     * Returns null when the text holds no span of this class.
     */
    protected fun getLast(text: Spanned, kind: Class<*>): Any? {
        val objs = text.getSpans(0, text.length, kind)
        return if (objs.isEmpty()) {
            null
        } else {
            objs[objs.size - 1]
        }
    }

    /**
     * Moves a paragraph onto a new line without stacking blank lines: "ab" becomes "ab\n", while
     * "ab\n" and empty text stay unchanged.
     */
    protected fun handleP(text: SpannableStringBuilder) {
        val len = text.length
        if (len >= 1 && text[len - 1] == '\n') {
            return
        }
        if (len != 0) {
            text.append("\n")
        }
    }

    protected fun handleBr(text: SpannableStringBuilder) {
        text.append("\n")
    }

    protected fun handleAlignCenterImageSpan(text: SpannableStringBuilder, imageSpan: AlignCenterImageSpan) {
        appendSpan(text, imageSpan)
    }

    /**
     * U+FFFC is a single placeholder char that carries the span, so the span covers exactly [len,
     * len + 1).
     */
    protected fun appendSpan(text: SpannableStringBuilder, span: Any) {
        val len = text.length
        text.append("\uFFFC")
        text.setSpan(span, len, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
