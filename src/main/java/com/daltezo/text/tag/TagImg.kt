/*
 * Turns each <img> node into one image span appended to the text. start reads the width and height
 * attributes into mDimens, then processSrc picks a path by source. Inline data URIs are decoded
 * right away. Any other source gets a placeholder AsyncBitmapDrawable sized for display, and
 * GlideUtils loads the real image into it. mDimens is shared state, so processSrc always sees the
 * dimensions from the latest start call.
 */
package com.daltezo.text.tag

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import com.daltezo.text.drawable.AsyncBitmapDrawable
import com.daltezo.text.listener.AsyncImgCallback
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.span.ImageSpan
import com.daltezo.text.utils.AttributesUtils
import com.daltezo.text.utils.GlideUtils
import com.daltezo.text.utils.ImgUtils
import com.daltezo.text.utils.SizeUtils
import org.jsoup.nodes.Node

open class TagImg<Config : ITagHandlerConfig> : TagHandler<Config>("img") {

    /**
     * Holds [width, height] filled by AttributesUtils.analysisWidthHeight and reused for every
     * tag.
     */
    protected val mDimens = FloatArray(2)

    private var mImgCounter = 0

    override fun start(text: SpannableStringBuilder, node: Node) {
        val attributes = node.attributes()
        AttributesUtils.analysisWidthHeight(attributes, mDimens)
        processSrc(text, node)
    }

    protected fun processSrc(text: SpannableStringBuilder, node: Node) {
        val width = mDimens[0]
        val height = mDimens[1]

        val source = node.attributes().get("src")

        val alpha = getImgAlpha()

        // Both the "data:img/" and "data:image/" prefixes count as inline images.
        if (source.startsWith("data:img/") || source.startsWith("data:image/")) {
            var drawable = getBase64Drawable(source, width, height)
            // If decoding yields nothing (no "base64," marker or undecodable data), the system
            // "unknown_image" drawable is shown at its intrinsic size.
            if (drawable == null) {
                val defResId = Resources.getSystem().getIdentifier("unknown_image", "drawable", "android")
                drawable = Resources.getSystem().getDrawable(defResId)!!
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
            drawable.alpha = alpha
            handleAlignCenterImageSpan(text, ImageSpan(drawable, source, mConfig.getSpanClickListener()))
        } else {
            val adaptationDimens = adaptationDimens(width, height)
            // 先设置默认的展位图片
            val asyncDrawable = AsyncBitmapDrawable(source, adaptationDimens[0], adaptationDimens[1])
            asyncDrawable.alpha = alpha
            // The target view is the drawable's callback, so invalidations after the image loads
            // can redraw it.
            asyncDrawable.callback = getTargetView()
            val imageSpan = ImageSpan(asyncDrawable, source, mConfig.getSpanClickListener())

            val asyncImgCallback: AsyncImgCallback? = mConfig.getAsyncImgCallback()
            // Notified before loading begins; skipped when no callback is configured.
            asyncImgCallback?.onLoadStarted(asyncDrawable)

            GlideUtils.load(source, imageSpan, asyncDrawable, width, height, getMaxShownWidth(), getMaxShownHeight(),
                    getImgScale(), getDensity(), asyncImgCallback)

            // Appended at once, so the text holds the placeholder span before loading finishes.
            handleAlignCenterImageSpan(text, imageSpan)
        }
    }

    /**
     * Passes density times imgScale and the max shown width and height to SizeUtils and returns
     * its result as [width, height].
     */
    protected fun adaptationDimens(srcWidth: Float, srcHeight: Float): IntArray {
        return SizeUtils.adaptationDimens(srcWidth, srcHeight, getDensity() * getImgScale(),
                getMaxShownWidth(), getMaxShownHeight())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        mImgCounter++
    }

    private fun getBase64Drawable(source: String, width: Float, height: Float): Drawable? {
        var base64 = source
        val index = base64.indexOf("base64,")
        if (index == -1) {
            return null
        }
        // Skips the 7 chars of "base64,", so "data:image/png;base64,AAAA" leaves "AAAA".
        base64 = base64.substring(index + 7)

        val scale = getImgScale()

        // When both attribute sizes are positive, the target size is computed before decoding;
        // otherwise the bitmap is decoded first so its own pixel size drives the result, and a
        // failed decode returns null.
        if (width > 0 && height > 0) {
            val dimens = adaptationDimens(width, height)
            return ImgUtils.convertBase64ToDrawable(base64, dimens[0], dimens[1], scale, scale)
        } else {
            val bitmap = ImgUtils.convertBase64ToBitmap(base64) ?: return null
            val dimens = adaptationDimens(bitmap.width.toFloat(), bitmap.height.toFloat())
            return ImgUtils.convertBitmapToDrawable(bitmap, dimens[0], dimens[1], scale, scale)
        }
    }
}
