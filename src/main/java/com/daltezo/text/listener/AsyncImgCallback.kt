package com.daltezo.text.listener

import com.daltezo.text.drawable.AsyncBitmapDrawable

/**
 * Loading of a remote image; state is GlideUtils.SUCCESS or GlideUtils.FAIL.
 */
interface AsyncImgCallback {
    fun onLoadStarted(asyncBitmapDrawable: AsyncBitmapDrawable)

    fun onLoadFinished(asyncBitmapDrawable: AsyncBitmapDrawable, state: Int)
}
