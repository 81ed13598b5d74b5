/*
 * Binds each BarrierResult to one row of the barrier-result layout, choosing one of five display
 * modes from the item's questionType and inputType. The fields set through setResult are read on
 * every bind: result decides whether correct answers are revealed, and type picks the
 * spoken-answer label. Because rows are recycled, each mode sets the visibility of every view it
 * relies on, and hideOrShowChineseDictateLayout switches between the dictation layout and the
 * normal one. Rich content is rendered by PowerTextCore through a TagCustomBuilder that writes
 * into the target TextView. Voice icons mirror item.playStatus, and taps on them are forwarded to
 * the click callback.
 */
package com.xh.module.taskrewardstu.modules.taskwards

import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltezo.text.PowerTextCore
import com.daltezo.text.span.TextSpan
import com.xh.basicliteracy.ptc.TagConstant
import com.xh.basicliteracy.ptc.TagHandlerCustomFactory
import com.xh.basicliteracy.ptc.tag.TagCustomBuilder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.http.response.BarrierResult
import com.xh.module.taskrewardstu.utils.AudioPlayerAnimHelper
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.module.taskrewardstu.widget.OneChineseResultItemLayout
import com.xh.module.taskrewardstu.widget.ptc.HandWriteTextInputView
import com.xh.module.taskrewardstu.widget.ptc.NumberFormatUtil
import com.xh.module.taskrewardstu.widget.ptc.QuestionType
import com.xh.module.taskrewardstu.widget.ptc.SectionClickHolder
import com.xh.module.taskrewardstu.widget.ptc.span.SubSectionSpan
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.visible
import com.xh.xhcore.common.util.DensityUtil
import com.xuehai.provider.utils.JsonUtil

class TranscriptsAdapter : BaseQuickAdapter<BarrierResult, BaseViewHolder>(R.layout.taskrewardstu_item_barrier_result) {
    /**
     * Only the value 0 reveals correct answers in the branches that check it; null and any other
     * value hide them.
     */
    private var result: Int? = 0
    /**
     * The value 1 selects the first spoken-answer label; any other value, including null, selects
     * the second.
     */
    private var type: Int? = 0
    /**
     * Called by both voice icons with the bound item and the tapped icon; while it is null, taps
     * do nothing.
     */
    var click: ((item: BarrierResult, view: ImageView) -> Unit)? = null

    /**
     * Only stores the values and does not refresh anything, so rows already on screen keep their
     * old state until they are bound again.
     */
    fun setResult(result: Int?,type: Int?){
        this.result = result
        this.type = type
    }

    /**
     * Each branch sets visibility explicitly because a recycled holder would otherwise keep the
     * views of whatever item it showed before.
     */
    override fun convert(holder: BaseViewHolder, item: BarrierResult) {
        // Spoken completion answer: the text content is hidden and the score is shown. Passing an
        // empty answer to showRightAnswer keeps the correct-answer line hidden in every case.
        if(item.questionType == QuestionType.SUBJECT_COMPLETION_OBJ
                && item.inputType == 0){
            holder.getView<HandWriteTextInputView>(R.id.tv_content).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_myanswer).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_myanswer).text = if(type == 1) "朗读" else "背诵"
            holder.getView<ImageView>(R.id.iv_voice).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_score).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_score).text = item.score.toString()
            hideOrShowChineseDictateLayout(holder,false)
            showRightAnswer(result == 0,holder,"")
        }else if (item.questionType == QuestionType.SUBJECT_COMPLETION_OBJ && item.inputType == 2) {
            holder.getView<HandWriteTextInputView>(R.id.tv_content).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_myanswer).visibility = View.VISIBLE
            setCompletionContent(item.answerList, holder, item.content?.trim())
            holder.getView<TextView>(R.id.tv_myanswer).text = ("【我的答案】 ${item.myAnswer!!.replace("[","").replace("]","").replace("\"","")}")
            holder.getView<ImageView>(R.id.iv_voice).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_score).visibility = View.GONE
            hideOrShowChineseDictateLayout(holder,false)
            if (item.answerList.isNullOrEmpty()) {
                showRightAnswer(false,holder,"")
            } else {
                // Serialises the answer list and strips it the same way, so the list 3 and 5
                // becomes 3,5. It is shown only when result is 0.
                val answerListStr = JsonUtil.objToJson(item.answerList)?.replace("[","")?.replace("]","")?.replace("\"","")
                showRightAnswer(result == 0,holder,answerListStr)
            }
        }else if(item.questionType == QuestionType.SUBJECT_SUBSECTION){
            holder.getView<HandWriteTextInputView>(R.id.tv_content).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_myanswer).visibility = View.VISIBLE
            val content = getShowContent(item.realShowContent?.trim() ?: "", item.subsectionIndexList, ContextCompat.getColor(holder.itemView.context, R.color.libcommon_color_60_000000))
            holder.getView<HandWriteTextInputView>(R.id.tv_content).text = if(result!= null && result == 0) content else item.realShowContent?.trim()
            // Inserting the label at index 0 shifts the existing spans right by the label's
            // length, so they stay on the same characters.
            holder.getView<TextView>(R.id.tv_myanswer).text = getShowContent(item.realShowContent?.trim() ?: "", item.stuSubsectionIndexList, ContextCompat.getColor(holder.itemView.context, R.color.libcommon_color_80_000000)).insert(0, "【我的答案】 ")
            holder.getView<ImageView>(R.id.iv_voice).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_score).visibility = View.GONE
            hideOrShowChineseDictateLayout(holder,false)
            showRightAnswer(false,holder,"")
        }else if(item.questionType != QuestionType.TEXT_DICTATION && item.questionType != QuestionType.TEXT_CHOICE){
            holder.getView<HandWriteTextInputView>(R.id.tv_content).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_myanswer).visibility = View.VISIBLE
            holder.getView<HandWriteTextInputView>(R.id.tv_content).text = item.realShowContent?.trim()
            holder.getView<TextView>(R.id.tv_myanswer).text = "【我的答案】 ${item.myAnswer}"
            holder.getView<ImageView>(R.id.iv_voice).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_score).visibility = View.GONE
            hideOrShowChineseDictateLayout(holder,false)
            showRightAnswer(result == 0,holder,item.rightAnswer?.trim())
        }else{
            hideOrShowChineseDictateLayout(holder,true)
            holder.getView<TextView>(R.id.tv_score2).text = item.myAnswer
            // The container must be cleared first, or a recycled row would keep appending to the
            // previous item's characters.
            holder.getView<LinearLayout>(R.id.ll_chinese_dictate).removeAllViews()
            // Each pair adds one character view followed by a dp_4 spacer, so n pairs give 2n
            // children, including a trailing spacer.
            item.pinyinAndWenZi?.forEach {
                val oneChineseResultLayout = OneChineseResultItemLayout(context).apply {
                    this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                oneChineseResultLayout.setContentText(it.first,it.second)
                holder.getView<LinearLayout>(R.id.ll_chinese_dictate).addView(oneChineseResultLayout)
                val spaceView = View(context).apply {
                    this.layoutParams = LinearLayout.LayoutParams(holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_4),ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                holder.getView<LinearLayout>(R.id.ll_chinese_dictate).addView(spaceView)
            }
            if(item.url.isNullOrEmpty()){
                holder.getView<View>(R.id.iv_voice2).gone()
            }else{
                holder.getView<View>(R.id.iv_voice2).visible()
            }
            showRightAnswer(false,holder,"")
        }

        // The stage number is 1-based, so position 0 is formatted from 1.
        holder.getView<FontAdjustTextView>(R.id.tv_index).text = "第${NumberFormatUtil.formatInteger(holder.layoutPosition + 1)}关"

        // Dictation and choice rows use the second set of score and divider views. The divider is
        // INVISIBLE rather than GONE on the last row, so the row height stays the same. A null
        // isRight shows the wrong-answer icon.
        if(item.questionType == QuestionType.TEXT_DICTATION || item.questionType == QuestionType.TEXT_CHOICE){
            holder.getView<ImageView>(R.id.iv_score2).setImageResource(if(item.isRight == true) R.mipmap.taskrewardstu_ic_24_dui else R.mipmap.taskrewardstu_ic_24_cuo)
            holder.getView<View>(R.id.v_split2).visibility = if(holder.layoutPosition == (data.size - 1)) View.INVISIBLE else View.VISIBLE
        }else{
            holder.getView<ImageView>(R.id.iv_score).setImageResource(if(item.isRight == true) R.mipmap.taskrewardstu_ic_24_dui else R.mipmap.taskrewardstu_ic_24_cuo)
            holder.getView<ImageView>(R.id.iv_score).visibility = View.VISIBLE
            holder.getView<View>(R.id.v_split).visibility = if(holder.layoutPosition == (data.size - 1)) View.INVISIBLE else View.VISIBLE
        }

        // Both icons are updated whichever one is visible, so the hidden one is already in the
        // right state if the row is rebound to the other mode.
        setVoiceStatus(holder.getView<ImageView>(R.id.iv_voice),item.playStatus)
        setVoiceStatus(holder.getView<ImageView>(R.id.iv_voice2),item.playStatus)
        // The listener is reassigned on every bind so that it captures the item currently shown in
        // this row.
        holder.getView<View>(R.id.iv_voice).shakeClickNoMsg {
            click?.invoke(item,it as ImageView)
        }
        holder.getView<View>(R.id.iv_voice2).shakeClickNoMsg {
            click?.invoke(item,it as ImageView)
        }
    }

    /**
     * Sizes the rendering from the view's current width and converts textSize from sp to px before
     * handing it to the builder.
     */
    fun TextView.setHtmlFilterAnswer(html: String, textColor: Int, textSize: Int) {
        val taskBuilder = TagCustomBuilder(
                textColor,
                textColor,
                DensityUtil.sp2px(textSize.toFloat()),
                this.width.toFloat(), TagHandlerCustomFactory(3)
        ).apply {
            typeFace(Typeface.DEFAULT)
            density(DensityUtil.getDensityScale())
            addTargetView(this@setHtmlFilterAnswer)
        }

        PowerTextCore.initBodyElement(html).filter(taskBuilder)
    }

    // Characters at subsection indexes are followed by a divider span; other characters are separated by spaces.
    private fun getShowContent(realShowContent: String, subsectionIndexList: List<Int?>?, color: Int): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        // Used so that no space follows the last character. For example, "abc" with indexes [1]
        // gives "a b┃c": a is followed by a space, b is followed by the divider, and c gets
        // nothing.
        val lastId = realShowContent.length - 1
        // A null list returns the text unspaced, while an empty list still spaces every character,
        // giving "a b c".
        if (subsectionIndexList == null) {
            sb.append(realShowContent)
        } else {
            for (i in realShowContent.indices) {
                val c = realShowContent[i]
                if (subsectionIndexList.contains(i)) {
                    var start = sb.length
                    sb.append(c)
                    // The character before a divider gets a 20sp span in the given colour. The
                    // divider gets a SubSectionSpan whose holder is fixed, blue and at status 1.
                    sb.setSpan(TextSpan(DensityUtil.sp2px(20f), color), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    start = sb.length
                    sb.append("┃")
                    val sectionClickHolder = SectionClickHolder().apply {
                        isCanChange = false
                        sectionIndex = i
                        sectionStatus = 1
                        this.color = TagConstant.PenColor.BLUE
                    }
                    sb.setSpan(SubSectionSpan(DensityUtil.sp2px(20f), sectionClickHolder, null),
                            start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    sb.append(c)
                    if (i < lastId) {
                        sb.append(" ")
                    }
                }
            }
        }
        return sb
    }

    /**
     * NORMAL and PLAYING both load the animation and reset it to frame 0, and only PLAYING starts
     * it. PAUSE shows a static icon. Any other value leaves the previous image in place.
     */
    private fun setVoiceStatus(ivVoice: ImageView?, playStatus: Int) {
        if (playStatus == AudioPlayerAnimHelper.PlayStatus.NORMAL.ordinal) {
            ivVoice?.setImageResource(R.drawable.taskrewardstu_audio_play_anim)
            val anim = ivVoice?.drawable as AnimationDrawable
            anim.selectDrawable(0)
        } else if (playStatus == AudioPlayerAnimHelper.PlayStatus.PAUSE.ordinal) {
            ivVoice?.setImageResource(R.mipmap.taskrewardstu_ic_32_voice_zan)
        } else if (playStatus == AudioPlayerAnimHelper.PlayStatus.PLAYING.ordinal) {
            ivVoice?.setImageResource(R.drawable.taskrewardstu_audio_play_anim)
            val anim = ivVoice?.drawable as AnimationDrawable
            anim.selectDrawable(0)
            anim.start()
        }
    }

    /**
     * Passing true hides every normal-mode view and shows the dictation views. Passing false only
     * hides the dictation views, so the caller must set the normal views itself; iv_score and
     * v_split are restored later in convert.
     */
    private fun hideOrShowChineseDictateLayout(holder: BaseViewHolder, isShow: Boolean){
        if(isShow){
            holder.getView<HandWriteTextInputView>(R.id.tv_content).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_myanswer).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_voice).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_score).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_score).visibility = View.GONE
            holder.getView<View>(R.id.v_split).visibility = View.GONE
            holder.getView<ConstraintLayout>(R.id.fl_chinese_dictate).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.iv_score2).visibility = View.VISIBLE
            holder.getView<View>(R.id.v_split2).visibility = View.VISIBLE
        }else{
            holder.getView<ConstraintLayout>(R.id.fl_chinese_dictate).visibility = View.GONE
            holder.getView<ImageView>(R.id.iv_score2).visibility = View.GONE
            holder.getView<View>(R.id.v_split2).visibility = View.GONE
        }
    }

    /**
     * Renders the completion content into tv_content using its width at bind time. A null answer
     * list becomes an empty list, and clicks are disabled so the blanks are read-only.
     */
    private fun setCompletionContent(answerStringList: List<String>?, holder: BaseViewHolder, content: String?){
        val color = ContextCompat.getColor(holder.itemView.context, R.color.libcommon_color_60_000000)
        val taskBuilder = TagCustomBuilder(
                color,
                color,
                DensityUtil.sp2px(20f).toFloat(),
                holder.getView<HandWriteTextInputView>(R.id.tv_content).width.toFloat(), TagHandlerCustomFactory(6)
        ).apply {
            this.setAnswerList(answerStringList ?: ArrayList())
            this.setEnableClick(false)
            addTargetView(holder.getView<TextView>(R.id.tv_content))
        }

        PowerTextCore.initBodyElement(content!!).filter(taskBuilder)
    }

    /**
     * The line appears only when both isShow is true and the answer is non-empty. The text is
     * written only in that case, so a hidden line may keep stale text.
     */
    private fun showRightAnswer(isShow: Boolean, holder: BaseViewHolder, answer: String?){
        holder.getView<TextView>(R.id.tv_right_answer).visibility = if(isShow && !TextUtils.isEmpty(answer)) View.VISIBLE else View.GONE
        if(isShow && !TextUtils.isEmpty(answer)){
            holder.getView<TextView>(R.id.tv_right_answer).text = "【正确答案】 $answer"
        }
    }
}
