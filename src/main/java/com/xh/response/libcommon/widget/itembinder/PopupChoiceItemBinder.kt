/*
 * Binds MultiChoicePopWindow.Item entries as rows of a MultiType list. onCreateViewHolder inflates
 * the row and caches its name label and divider in ChildrenInfoViewHolder. onBindViewHolder fills
 * in the name, hides the divider on the final row, and passes each tap to the optional callback
 * along with the item and its adapter position.
 */
package com.xh.response.libcommon.widget.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.xh.response.libcommon.R
import com.xh.response.libcommon.extension.show
import com.xh.response.libcommon.widget.CommonItemClickCallBack
import com.xh.response.libcommon.widget.MultiChoicePopWindow

class PopupChoiceItemBinder(val callback: CommonItemClickCallBack<MultiChoicePopWindow.Item>?) :
        ItemViewBinder<MultiChoicePopWindow.Item, PopupChoiceItemBinder.ChildrenInfoViewHolder>() {

    override fun onBindViewHolder(holder: ChildrenInfoViewHolder, item: MultiChoicePopWindow.Item) {
        holder.textView.text = item.name
        // The divider is hidden on the last item
        holder.line1.show(holder.bindingAdapterPosition != adapter.itemCount - 1)
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not at bind time, so it reflects any
            // moves since binding; with a null callback a tap does nothing.
            callback?.onItemClick(item, holder.bindingAdapterPosition, it)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChildrenInfoViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is only used
        // to resolve the layout params.
        val view = inflater.inflate(R.layout.libcommon_item_popup_choice_item, parent, false)
        return ChildrenInfoViewHolder(view)
    }

    class ChildrenInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_name)
        val line1: View = itemView.findViewById(R.id.line1)
    }
}
