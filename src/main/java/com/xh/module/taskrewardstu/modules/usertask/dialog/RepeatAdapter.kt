/*
 * Binds RepeatBean items to rows of the repeat list and shows each item's text and tip.
 * RepeatDialog fills it from RepeatHelper and handles the row clicks.
 */
package com.xh.module.taskrewardstu.modules.usertask.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.widget.FontAdjustTextView

class RepeatAdapter(listData: MutableList<RepeatBean>) : BaseQuickAdapter<RepeatBean, BaseViewHolder>(
        R.layout.taskrewardstu_item_repeat_layout, listData){
    override fun convert(helper: BaseViewHolder, item: RepeatBean) {
        helper.getView<FontAdjustTextView>(R.id.item_tv_name).text = item.text
        helper.getView<FontAdjustTextView>(R.id.item_tv_tip).text = item.tip
        // The divider is hidden only when layoutPosition equals itemCount - 1, so the last row has
        // no trailing line.
        helper.setGone(R.id.item_line,helper.layoutPosition == itemCount-1)
    }
}
