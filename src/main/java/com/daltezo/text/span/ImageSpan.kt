/*
 * Makes an image span that is always clickable. A click first runs the optional reload callback
 * and then passes the span to the click listener, and the reload callback can be attached or
 * detached at any time.
 */
package com.daltezo.text.span

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.daltezo.text.listener.AsyncImgReloadCallback
import com.daltezo.text.listener.ISpanClickListener

class ImageSpan(drawable: Drawable?, src: String, clickListener: ISpanClickListener?) : AlignCenterImageSpan(drawable, src, true,
        clickListener) {

    private var mAsyncImgReloadCallback: AsyncImgReloadCallback? = null


    fun addReloadListener(asyncImgReloadCallback: AsyncImgReloadCallback?) {
        this.mAsyncImgReloadCallback = asyncImgReloadCallback
    }

    fun removeReloadListener() {
        this.mAsyncImgReloadCallback = null
    }

    override fun onClick(widget: TextView, x: Float, y: Float) {
        super.onClick(widget, x, y)
        mAsyncImgReloadCallback?.onReload()
        mClickListener?.onImageSpanClick(this)
    }


}
