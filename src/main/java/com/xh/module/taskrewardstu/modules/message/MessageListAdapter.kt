/*
 * Binds each MessageDto row to an avatar, a sender label and the content text. A row can swipe
 * only when the adapter was built for today and the message belongs to the signed-in user. The
 * sender falls into one of three cases: no userId, a non-child user shown by relation title, or a
 * child shown with a text avatar.
 */
package com.xh.module.taskrewardstu.modules.message

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.helper.UserRelationHelper
import com.xh.module.taskrewardstu.http.response.MessageDto
import com.xh.module.taskrewardstu.manager.UserManager
import com.xh.response.libcommon.avatar.LibUserAvatarHelper
import com.xh.response.libcommon.manager.LibUserManager
import com.xh.response.libcommon.widget.SwipeMenuLayout
import com.xuehai.provider.utils.TextAvatarDrawable

class MessageListAdapter(private val isToday: Boolean) :
    BaseQuickAdapter<MessageDto, BaseViewHolder>(R.layout.taskrewardstu_item_message_list) {

    override fun convert(holder: BaseViewHolder, item: MessageDto) {
        val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayout)
        val tvDesc = holder.getView<TextView>(R.id.tvDesc)
        val ivHeader: ImageView? = holder.getView(R.id.ivHeader)
        val tvContent = holder.getView<TextView>(R.id.tvContent)

        // Example: with isToday false, no row can swipe, not even the user's own. With isToday
        // true, only rows whose userId equals LibUserManager's userId can swipe.
        swipeMenuLayout.setSwipeEnable(isToday && item.userId == LibUserManager.get().userId)
        val userId = item.userId
        if (userId == null) {
            //未获取到用户
            ivHeader?.setImageDrawable(TextAvatarDrawable("", 0))
            tvDesc.text = ""
        } else if (!UserRelationHelper.checkIsChild(userId)) {
            //非孩子，按关系称谓显示头像
            val roleStr = UserRelationHelper.getRelation(userId)?.relationTitle ?: "家长"
            val resByTitle = LibUserAvatarHelper.getResByTitle(roleStr)
            // runCatching swallows any failure from setImageResource. In that case the recycled
            // view keeps whatever image it showed before.
            kotlin.runCatching {
                ivHeader?.setImageResource(resByTitle)
            }
            tvDesc.text = roleStr
        } else {
            //是孩子
            val userName =
                kotlin.runCatching { UserManager.getInstance().userName ?: "孩子" }
                    .getOrDefault("孩子")
            // userName comes from UserManager, not from item. A null name or any thrown error
            // falls back to the same default used for the label.
            ivHeader?.setImageDrawable(
                TextAvatarDrawable(
                    userName,
                    userId
                )
            )
            tvDesc.text = userName
        }
        // Content is set after all three branches, so every bound row shows the current item's
        // text.
        tvContent.text = item.content
    }
}
