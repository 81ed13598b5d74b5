package com.xh.response.libcommon.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.xh.response.libcommon.R
import com.xh.response.libcommon.widget.itembinder.PopupChoiceItemBinder

/**
 * A popup list of choices; a click on one passes it to [callback] and closes the popup.
 */
class MultiChoicePopWindow(
    context: Context,
    items: List<Item>,
    private val callback: CommonItemClickCallBack<Item>?
) : PopupWindow(context) {

    data class Item(val name: String, val data: Any? = null)

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.libcommon_pop_multi_choice, null)
        val adapter = MultiTypeAdapter(items)
        adapter.register(Item::class.java, PopupChoiceItemBinder(object : CommonItemClickCallBack<Item> {
            override fun onItemClick(item: Item, position: Int, view: View) {
                dismiss()
                callback?.onItemClick(item, position, view)
            }
        }))
        contentView.findViewById<RecyclerView>(R.id.libcommon_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true
    }
}
