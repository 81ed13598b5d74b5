/*
 * Binds each notification to a list row: the creation date formatted as a day header, the content
 * with highlighted text, an unread dot and an optional remark. The date header shows only on the
 * first row of each day, so same-day notifications group under one header.
 */
package com.xh.module.taskrewardstu.modules.notification

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.ext.colorText
import com.xh.response.libcommon.extension.formatToDateStr
import com.xh.response.libcommon.extension.gone
import com.xh.response.libcommon.extension.show
import com.xh.response.libcommon.extension.visible

class NotificationListAdapter :
    BaseQuickAdapter<NotificationDTO, BaseViewHolder>(R.layout.taskrewardstu_item_notification) {

    override fun convert(holder: BaseViewHolder, item: NotificationDTO) {
        val tvDate = holder.getView<TextView>(R.id.tvDate)
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        val tvMark = holder.getView<TextView>(R.id.tvMark)
        val dotView = holder.getView<View>(R.id.dotView)

        val date = item.createdDate?.formatToDateStr("yyyy年MM月dd日")
        tvDate.text = date
        // Show the date only when it differs from the previous item's date
        tvDate.show(runCatching { getItem(holder.absoluteAdapterPosition - 1) }
            .getOrNull()?.let {
                // The check compares formatted strings, so two items from the same day but
                // different times count as equal. On the first row there is no previous item:
                // runCatching turns the failed lookup into null, and the elvis falls back to true,
                // so the date shows.
                date != it.createdDate?.formatToDateStr("yyyy年MM月dd日")
            } ?: true)
        tvContent.text = item.content
        item.colorText?.let { tvContent.colorText(it, "#3091F2") }
        // A null read flag counts as unread, so the dot is shown.
        dotView.show(!(item.read ?: false))

        val mark = item.remark
        if (mark.isNullOrEmpty()) {
            tvMark.gone()
        } else {
            tvMark.visible()
            tvMark.text = "备注："+mark
        }
    }
}
