/*
 * Handles p tags while HTML is walked into a SpannableStringBuilder. start adds paragraph spacing,
 * saves the text so far and reads a text-align style. end closes the paragraph, keeps the first
 * non-empty paragraph text as a title and applies an alignment span. The saved text and the
 * alignment start are instance fields, so each start must be followed by its matching end, and one
 * instance carries the title across paragraphs.
 */
package com.xh.basicliteracy.ptc.tag

import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AlignmentSpan
import android.util.Log
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.tag.TagHandler
import com.xh.basicliteracy.ptc.TagConstant
import org.jsoup.nodes.Node

class TagCustomP<Config : ITagHandlerConfig>(var type: Int) : TagHandler<Config>("p") {

    private var mAlignment: Layout.Alignment? = null
    private var mAlignmentStart = 0

    var title: String? = null
    var currentText: SpannableStringBuilder? = null
    val TAG ="TagCustomP"

    @SuppressWarnings("CheckResult")
    override fun start(text: SpannableStringBuilder, node: Node) {
        //段落符
        handleP(text)
        // Copy of the text before this paragraph's content; end uses its length as the offset
        // where the paragraph text begins.
        currentText = SpannableStringBuilder.valueOf(text.toString())
        this.mAlignment = null
        val style = node.attr("style") //获取style　
        // Completion-style content skips inline styles, so no alignment is applied.
        if (TextUtils.isEmpty(style) || type == TagConstant.TYPE_COMPLETION_STYLE) return
        val styles =
            style.split((";").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() //分割style
        for (property in styles) {
            val index = property.indexOf(":")
            if (index == -1) continue
            val key = property.substring(0, index)
            if ("text-align".equals(key.trim(), ignoreCase = true)) {
                val value = property.substring(index + 1).trim()
                if ("center".equals(value, ignoreCase = true)) {
                    this.mAlignment = Layout.Alignment.ALIGN_CENTER
                } else if ("right".equals(value, ignoreCase = true)) {
                    this.mAlignment = Layout.Alignment.ALIGN_OPPOSITE
                } else if ("left".equals(value, ignoreCase = true)) {
                    this.mAlignment = Layout.Alignment.ALIGN_NORMAL
                }

                if (text.isEmpty() && mAlignment != null) {
                    handleBr(text) //文本为空且有对齐方式时，先补一个换行符
                }
                // Taken after any inserted line break, so the span covers only this paragraph's
                // own text.
                this.mAlignmentStart = text.length
            }
        }
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        if (type != TagConstant.TYPE_COMPLETION_STYLE) {
            handleP(text)
        }
        // Once a title is set, later paragraphs leave it unchanged; for example, 40 characters of
        // paragraph text exceed 30 and are cut to the first 19.
        if (TextUtils.isEmpty(this.title)) {
            try {
                this.title = text.subSequence(currentText!!.length, text.length)
                    .toString().trim()
                if (this.title!!.length > 30) {
                    this.title = this.title!!.substring(0, 19)
                }
                Log.d(TAG,"end: sub文本： $title")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (this.mAlignment == null) {
            return
        }
        // Exclusive bounds keep text appended after this paragraph outside the alignment.
        text.setSpan(
            AlignmentSpan.Standard(this.mAlignment!!),
            this.mAlignmentStart,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

    }
}
