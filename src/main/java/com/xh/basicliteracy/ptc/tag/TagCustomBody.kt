/*
 * Handles the body tag. When it closes, it pushes the built text, along with the configured text
 * size and typeface, into the target view. For the subsection type it first rebuilds the whole
 * text so every character is followed by a clickable separator. Each separator carries a
 * SubSectionSpan whose SectionClickHolder holds its position, status, color and whether it may
 * change. These spans collect in listSpan, and getListSpan and getSpanList both return that list.
 */
package com.xh.basicliteracy.ptc.tag

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.widget.TextView

import com.daltezo.text.span.TextSpan
import com.xh.basicliteracy.ptc.IQuestionAnswerConfig
import com.xh.basicliteracy.ptc.TagConstant
import com.xh.module.taskrewardstu.widget.ptc.SectionClickHolder
import com.xh.module.taskrewardstu.widget.ptc.span.SubSectionSpan
import com.xh.module.taskrewardstu.widget.ptc.tag.CustomTagHandler

import org.jsoup.nodes.Node
import org.jsoup.select.NodeFilter

/**
 * @Description :分段听
 */
class TagCustomBody<Config : IQuestionAnswerConfig>(var type: Int) : CustomTagHandler<Config>(TagConstant.TAG_BODY) {
    private var listSpan: MutableList<SubSectionSpan<*>> = ArrayList()

    fun getListSpan(): MutableList<SubSectionSpan<*>> {
        return listSpan
    }

    /**
     * Replacing the list makes later formatting append to the new list.
     */
    fun setListSpan(listSpan: MutableList<SubSectionSpan<*>>) {
        this.listSpan = listSpan
    }

    override fun getFilterResult(): NodeFilter.FilterResult {
        return NodeFilter.FilterResult.CONTINUE
    }


    /**
     * Formatting must happen before the text is handed to the view so the view shows the sectioned
     * version.
     */
    override fun end(text: SpannableStringBuilder, node: Node) {
        if (type == TagConstant.TYPE_SUBJECT_SUBSECTION) {
            formatSubSection(text)
        }
        // With no target view the text is still rebuilt but shown nowhere.
        val textView: TextView? = getTargetView()
        textView?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize())
            it.typeface = getTypeFace()
            it.text = text

        }
    }

    /**
     * 组装分段听文字
     */
    private fun formatSubSection(text: SpannableStringBuilder) {
        // toString keeps only plain characters, so spans set earlier in the builder are lost when
        // it is cleared and rebuilt.
        val subText = text.toString()
        text.clear()
        val color: Int = TagConstant.PenColor.GRAY
        val length = subText.length
        var i = 0
        // Each UTF-16 char becomes its own section. For example, "ab" becomes "a ┃ b ┃ ", with
        // separator spans for sections 0 and 1.
        while (i < length) {
            val c = subText[i]
            //分段字符
            val start: Int = text.length
            text.append(c)
            text.setSpan(
                TextSpan(getTextSize(), getTextColor()),
                start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //添加分隔线
            val separatorStart = text.length
            text.append(TagConstant.SECTION_SEPARATOR)
            val sectionClickHolder = SectionClickHolder()
            sectionClickHolder.isCanChange = mConfig.enableClick
            // The section index is the character's position in the plain text, not its offset in
            // the rebuilt text.
            sectionClickHolder.sectionIndex = i
            sectionClickHolder.sectionStatus = TagConstant.SectionImgStatus.SECTION_DEF
            sectionClickHolder.color = color
            val span: SubSectionSpan<*> = SubSectionSpan(getTextSize(), sectionClickHolder, this)
            listSpan.add(span)
            text.setSpan(span, separatorStart, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            i++
        }
    }

    fun getSpanList(): MutableList<SubSectionSpan<*>> {
        return listSpan
    }
}
