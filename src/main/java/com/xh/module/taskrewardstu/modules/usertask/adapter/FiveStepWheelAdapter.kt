package com.xh.module.taskrewardstu.modules.usertask.adapter

import android.content.Context
import com.xh.module.taskrewardstu.widget.wheel.AbstractWheelTextAdapter

/**
 * Wheel items are the Long values of dataList, shown through toString. Out-of-range indexes give
 * null from both getItem and getItemText.
 */
class FiveStepWheelAdapter(context: Context, val dataList: List<Long>) :
    AbstractWheelTextAdapter(context) {

    /**
     * Gets a dataList item
     *
     * @param index the item index
     * @return the dataList item or null
     */
    fun getItem(index: Int): Long? =
        if (index >= 0 && index < itemsCount) {
            dataList[index]
        } else null
    override fun getItemsCount() = dataList.size
    override fun getItemText(index: Int): CharSequence? {
        return if (index >= 0 && index < itemsCount) {
            val item = dataList[index]
            item.toString()
        } else null
    }
}
