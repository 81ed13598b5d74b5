/*
 * Handles every answer tag as a question's markup is converted, acting differently for each
 * question type. index counts answer tags. end raises it after every tag, so start uses it to pick
 * the matching questionAnswer entry and number the box. Fill-in types insert one placeholder
 * character carrying a MyTextInputSpan, collected in listSpan. The Chinese-character type reads
 * the text its children appended as JSON and collects the sup value in textList. The subsection
 * type reports the builder's last position before the tag to the config, which is -1 if nothing
 * was built yet.
 */
package com.xh.basicliteracy.ptc.tag

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.DynamicLayout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log

import com.daltezo.text.span.AlignCenterImageSpan
import com.daltezo.text.tag.TagHandler
import com.xh.basicliteracy.ptc.IQuestionAnswerConfig
import com.xh.basicliteracy.ptc.TagConstant
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.widget.ptc.BitmapUtils
import com.xh.module.taskrewardstu.widget.ptc.span.MyTextInputSpan
import com.xh.xhcore.common.util.DensityUtil

import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.Node
import org.jsoup.select.NodeFilter

open class TagCustomAnswerHandler<Config : IQuestionAnswerConfig>(var type: Int) : TagHandler<Config>(TagConstant.TAG_ANSWER) {
    val TAG = "TagCustomAnswer"
    var index = 0
    var textList: MutableList<String>? = ArrayList() //试题作答 拼接内容
    var currentText: SpannableStringBuilder? = null
    var listSpan: MutableList<MyTextInputSpan> = ArrayList() //试题作答 拼接span

    fun getContentPinyinList(): MutableList<String>? {
        return textList
    }

    val SPACE = " "

    fun getSpanList(): MutableList<MyTextInputSpan> {
        return listSpan
    }


    /**
     * Judge, poem, completion and subsection answers skip their children, so the answer text never
     * reaches the output. Other types continue, which the Chinese-character type needs because end
     * reads the text its children appended.
     */
    override fun getFilterResult(): NodeFilter.FilterResult {
        return when (type) {
            TagConstant.TYPE_JUDGE ->
                //判断题
                NodeFilter.FilterResult.SKIP_CHILDREN
            TagConstant.TYPE_GU_SHI, TagConstant.TYPE_COMPLETION_STYLE, TagConstant.TYPE_SUBJECT_SUBSECTION ->
                //古诗
                NodeFilter.FilterResult.SKIP_CHILDREN
            else -> NodeFilter.FilterResult.CONTINUE
        }
    }

    override fun start(builder: SpannableStringBuilder, node: Node) {
        if (type == TagConstant.TYPE_GU_SHI || type == TagConstant.TYPE_COMPLETION_STYLE) {
            // When clicking is enabled, a circled number and a space come before the input box.
            if (mConfig.enableClick) {
                handleSquareIndexSpan(builder, index)
                builder.append(SPACE)
            }
            //输入框
            val allAnswer = mConfig.questionAnswer.getOrElse(index) { "" } //答案
            // The box is the measured answer width plus 36dp padding. For example, an answer
            // measuring 100px gives 100px + 36dp.
            val width = getWidthByContent(allAnswer) + DensityUtil.dp2px(36f)
            // The trim drops spaces and control characters first. For example, " 春眠 " trims to 2
            // characters, giving a limit of 10.
            val answerLength = allAnswer.trim { it <= ' ' }.length + 8
            val start = builder.length
            // The span covers only this single object-replacement character. Exclusive bounds keep
            // text typed next to it from joining the span.
            builder.append("\uFFFC")
            val span = MyTextInputSpan(Color.parseColor("#99000000"), Color.parseColor("#99000000"), width)
            span.setCanClick(mConfig.enableClick)
            span.setInputMode(mConfig.inputMode)
            span.setIndex(index)
            span.setLimitLength(answerLength)
            span.setContentType(2)
            span.setKeyboardType(2)
            builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            listSpan.add(span)
        } else if (type == TagConstant.TYPE_HAN_ZI) {
            // Only the length of this snapshot is used later: end slices from it to get what the
            // tag's children appended.
            currentText = SpannableStringBuilder.valueOf(builder.toString())
            Log.d(TAG, "start: 文本： $currentText")
            if (TextUtils.isEmpty(currentText)) {
                //清空 textList
                textList!!.clear()
            }
        } else if (type == TagConstant.TYPE_SUBJECT_SUBSECTION) {
            //分段听
            mConfig.addSubsectionIndex(builder.length - 1)
        }
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        if (type == TagConstant.TYPE_HAN_ZI) {
            // This relies on start having run for the same tag. Otherwise currentText is null.
            val spellTxt = text.subSequence(currentText!!.length, text.length)
            Log.d(TAG, "end: $spellTxt")
            //添加上标
            val sup = this.getSup(spellTxt.toString())
            if (sup != null) textList!!.add(sup)
        }
        // This runs for every type, so index always matches the order of answer tags.
        index++
    }

    /**
     * 根据内容计算宽度
     */
    private fun getWidthByContent(content: String): Float {
        // With empty content the width is 0, which leaves the box at 36dp.
        if (TextUtils.isEmpty(content)) {
            return 0f
        }
        // The paint is always a TextPaint, so the DynamicLayout branch is the one taken.
        val paint = getAdaptationPaint()
        var width = 0f
        if (paint is TextPaint) {
            width = DynamicLayout.getDesiredWidth(content, paint)
        } else {
            width = paint.measureText(content, 0, content.length)
        }
        return width
    }

    /**
     * 获取画笔
     */
    private fun getAdaptationPaint(): Paint {
        // A new 32sp default-typeface paint is built for every measurement.
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        val textSize: Float = DensityUtil.sp2px(32f).toFloat()
        val typeFace: Typeface = Typeface.DEFAULT
        if (paint.textSize != textSize) {
            paint.textSize = textSize//字号差不在，则设置
        }
        if (paint.typeface != typeFace) {
            paint.typeface = typeFace
        }
        return paint
    }

    /**
     * 上标  注音
     */
    private fun getSup(spellJson: String): String? {
        return getJsonValue(spellJson, TagConstant.TAG_SUP)
    }

    /**
     * 下标  词语
     */
    private fun getSub(spellJson: String): String? {
        return getJsonValue(spellJson, "sub")
    }

    /**
     * 获取特定属性
     */
    private fun getJsonValue(spellJson: String, tag: String): String {
        // Malformed JSON prints the stack trace and returns "". A missing key also yields ""
        // through optString.
        var spell = ""
        try {
            val jsonObject = JSONObject(spellJson)
            spell = jsonObject.optString(tag)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return spell
    }

    /**
     * 标码点设置序号
     */
    private fun handleSquareIndexSpan(builder: SpannableStringBuilder, index: Int) {
        // Labels are 1-based: the first answer tag (index 0) shows "1".
        val indexStr = (index + 1).toString()
        getImgScale()
        val drawable = BitmapUtils.createSquareIndexDrawable(R.mipmap.taskrewardstu_ic_yuan, Color.parseColor("#EC742E"), indexStr, 1f, 1f)
        handleAlignCenterImageSpan(builder, AlignCenterImageSpan(drawable, indexStr))
    }
}
