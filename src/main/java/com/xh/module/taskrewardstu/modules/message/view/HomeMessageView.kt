/*
 * Shows the first message for a selected date as an avatar plus "sender：content", and a red dot
 * for unread items. The date comes first through updateCurTime. List and red-dot results arrive
 * later as (date, value) pairs and are applied only if their date matches the current one. Every
 * change re-runs updateView, which hides the item unless both a date and data are present. Clicks
 * on past or current dates report the data and date through mCallBack.
 */
package com.xh.module.taskrewardstu.modules.message.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.helper.UserRelationHelper
import com.xh.module.taskrewardstu.manager.UserManager
import com.xh.module.taskrewardstu.modules.message.model.MessageListResp
import com.xh.module.taskrewardstu.modules.message.model.RedDotResp
import com.xh.response.ext.isEqualNow
import com.xh.response.libcommon.avatar.LibUserAvatarHelper
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.shakeClickNoMsg
import com.xh.response.libcommon.extension.show
import com.xuehai.provider.utils.TextAvatarDrawable
import org.joda.time.LocalDate

/**
 * 首页消息item
 */
class HomeMessageView(context: Context) : FrameLayout(context) {

    private var data: MessageListResp? = null
    private var curTime: LocalDate? = null
    var mCallBack: CallBack? = null

    private val ivHeader by lazy {
        findViewById<ImageView>(R.id.ivHeader)
    }

    private val tvContent by lazy {
        findViewById<TextView>(R.id.tvContent)!!
    }

    private val ivEdit by lazy {
        findViewById<ImageView>(R.id.ivEdit)
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.taskrewardstu_item_message_home_list, this, true).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        gone()
    }

    fun updateCurTime(curTime: LocalDate) {
        this.curTime = curTime
        // Clears the previous date's messages so they are not shown under the new date before its
        // own response arrives.
        data = null
        updateView()
    }

    fun updateData(data: Pair<LocalDate, MessageListResp>) {
        // Ignores responses for any date other than the current one, so late results for an
        // earlier selection, or a result kept from before the screen was recreated, are discarded.
        if (curTime == null || !data.first.isEqual(curTime)) {
            return
        }
        this.data = data.second
        updateView()
    }

    private fun updateView() {
        val data = data
        val curTime = curTime
        if (curTime == null || data == null) {
            gone()
            return
        }
        // True for today and any earlier date. A future date keeps the item hidden, and taps on it
        // do nothing.
        val curTimeOldTime = !curTime.isAfter(LocalDate.now())
        // The click listener is replaced on each update, so it captures the data and date from
        // this update.
        shakeClickNoMsg {
            if (curTimeOldTime) {
                // The red dot is hidden locally before the callback runs. A later updateRed for
                // the same date can show it again.
                this@HomeMessageView.findViewById<View>(R.id.redDotView).gone()
                mCallBack?.onDetail(data, curTime)
            }
        }
        val messageDtoList = data.messageDtoList
        // Only the first message with state 1 is displayed; without one the view stays hidden.
        val firstMsg = messageDtoList?.firstOrNull { it.state == 1 }
        show(when {
            curTimeOldTime -> {
                firstMsg != null
            }
            else -> {
                false
            }
        })
        // The edit icon appears only when the selected date is today.
        ivEdit.show(curTime.isEqualNow())
        tvContent.text = firstMsg?.content ?: ""
        val userId = firstMsg?.userId
        // Runs when no message has state 1 or the sender has no userId. The avatar is blank and
        // the text starts with the separator alone.
        if (userId == null) {
            ivHeader?.setImageDrawable(TextAvatarDrawable("", 0))
            tvContent.text = "：${firstMsg?.content}"
        } else if (UserRelationHelper.checkIsChild(userId)) {
            // Falls back to the fixed label when userName is null or when getInstance or the name
            // lookup throws.
            val targetText = runCatching {
                UserManager.getInstance().userName ?: "孩子"
            }.getOrDefault("孩子")
            ivHeader?.setImageDrawable(TextAvatarDrawable(targetText, userId))
            tvContent.text = "${targetText}：${firstMsg?.content}"
        } else {
            // Senders that are not the child use their relation title, with a fixed fallback when
            // no relation is found. The title also picks the avatar resource.
            val title = (UserRelationHelper.getRelation(userId)?.relationTitle ?: "家长")
            val res = LibUserAvatarHelper.getResByTitle(title)
            runCatching { ivHeader?.setImageResource(res) }
            tvContent.text = "${title}：${firstMsg?.content}"
        }
    }

    fun updateRed(data: Pair<LocalDate, RedDotResp>) {
        // Uses the same date guard as updateData. The dot is set even while the item itself is
        // hidden.
        if (curTime == null || !data.first.isEqual(curTime)) {
            return
        }
        findViewById<View>(R.id.redDotView).show(data.second.count > 0)
    }

    interface CallBack {
        fun onDetail(data: MessageListResp, curTime: LocalDate)
    }
}
