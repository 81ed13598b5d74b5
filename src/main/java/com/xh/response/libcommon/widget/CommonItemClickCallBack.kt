/*
 * Callback for a click on a list item, with its position and view.
 */
package com.xh.response.libcommon.widget

import android.view.View

interface CommonItemClickCallBack<T> {
    fun onItemClick(item: T, position: Int, view: View)
}
