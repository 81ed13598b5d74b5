/*
 * Shows a list of menu items in a popup window, using a vertical RecyclerView built once the
 * popup's content view exists. Each row is bound through convertItem, which takes the item's text
 * and selected flag, and tapping a row runs the item's onClick and then dismisses the popup.
 * Subclasses can replace the row layout, the divider and the row binding through the open methods.
 */
package com.xh.module.taskrewardstu.pop

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.module.taskrewardstu.R
import com.xh.module.taskrewardstu.base.pop.BasePopupWindow
import com.xh.module.taskrewardstu.widget.FontAdjustTextView
import com.xh.response.libcommon.extension.dp2px
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 功能描述
 * <p>
 * 1. 点选后，自动消失
 */
open class MenuPopupWindow<T: MenuPopupWindow.MenuItem>(context: Context, val list: List<T>): BasePopupWindow(context) {

    companion object{
        /**
         * Passing MenuItemSimple lets the type parameter be inferred, so callers need not subclass
         * or name a type.
         */
        fun of(context: Context, list: List<MenuItemSimple>) = MenuPopupWindow(context, list)
    }

    init {
        mLayoutId = R.layout.taskrewardstu_pop_menu_1
    }

    open fun getItemLayout(): Int = R.layout.taskrewardstu_item_pop_menu_def

    override fun onPopupWindowViewCreated(contentView: View) {
        super.onPopupWindowViewCreated(contentView)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)

        // The adapter gets a copy of list, so later changes to list are not shown until a new
        // popup is built.
        val adapter = object : BaseQuickAdapter<T, BaseViewHolder>(getItemLayout(), list.toMutableList()){
            override fun convert(holder: BaseViewHolder, item: T) {

                convertItem(item,holder)

            }
        }

        // A null decoration from an override means rows are drawn without any divider.
        getItemDecoration(getContext())?.let { recyclerView.addItemDecoration(it) }


        recyclerView.layoutManager = LinearLayoutManager(getContext())

        recyclerView.setHasFixedSize(true)

        recyclerView.adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->

            val item = adapter.getItemOrNull(position)
            // getItemOrNull yields null for a position outside the data, and the type check also
            // smart-casts item so onClick can be called.
            if(item !is MenuItem) return@setOnItemClickListener

            item.onClick()
            // Dismissing after the callback closes the popup on every tap that resolves to an
            // item.
            dismiss()

        }
    }

    open fun getItemDecoration(context: Context): RecyclerView.ItemDecoration? {

        return HorizontalDividerItemDecoration.Builder(context)
            .color(Color.parseColor("#0FFFFFFF"))
            .margin(1F.dp2px())
            .build()

    }

    /**
     * click is optional; with null, a tap only dismisses the popup.
     */
    data class MenuItemSimple(val name: String, val selectVal: Boolean, val click: (()->Unit)? = null): MenuItem{

        override fun getShowText(): String {
            return name
        }

        override fun isSelect(): Boolean {

            return selectVal
        }

        override fun onClick() {
            click?.invoke()
        }

    }

    interface MenuItem{

        fun getShowText(): String

        fun isSelect(): Boolean

        fun onClick()

    }


    open fun convertItem(item: T, helper: BaseViewHolder){

        val tvItem = helper.getView<FontAdjustTextView>(R.id.tv_item)

        helper.setText(R.id.tv_item, item.getShowText())

        // The selected state lets state-based drawables or text colours in the row mark the
        // current choice.
        tvItem.isSelected = item.isSelect()

    }
}
