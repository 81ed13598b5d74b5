/*
 * Acts only when body closes, once all text is built: if a target view exists, it receives the
 * configured size, the typeface and the finished text.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.util.TypedValue

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <body>
 *
 */

open class TagBody<Config : ITagHandlerConfig> : TagHandler<Config>("body") {

    override fun end(text: SpannableStringBuilder, node: Node) {
        val target = getTargetView()
        if (target != null) {
            // COMPLEX_UNIT_PX means getTextSize is read as raw pixels, not sp.
            target.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize())
            target.setTypeface(getTypeFace())
            target.text = text
        }
    }
}
