/*
 * Applies a font element's color and face attributes to the text it encloses. start stores both
 * attribute values in a zero-width Font marker at the current end of the text. end removes that
 * marker and, only if text was added since, spans that range. A color starting with @ is looked up
 * as a platform color resource, any other color goes through ColorUtils.getHtmlColor, and a
 * non-empty face becomes a TypefaceSpan.
 */
package com.daltezo.text.tag

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.text.style.TypefaceSpan

import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.utils.ColorUtils

import org.jsoup.nodes.Node

/**
 * <font>
 * attribute color 前景色,attribute face 为字体
 * 前景色 @colorString,实现textColor标签
 */

open class TagFont<Config : ITagHandlerConfig> : TagHandler<Config>("font") {
    private class Font(color: String, face: String?) {
        internal var mColor: String = color
        internal var mFace: String? = face
    }

    override fun start(text: SpannableStringBuilder, node: Node) {
        val attributes = node.attributes()
        val color = attributes["color"]
        val face = attributes["face"]
        val len = text.length
        text.setSpan(Font(color, face), len, len, Spanned.SPAN_MARK_MARK)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        val len = text.length
        val obj = getLast(text, Font::class.java)
        if (obj != null) {
            val where = text.getSpanStart(obj)
            text.removeSpan(obj)
            // If where equals len, the element enclosed no text, so neither color nor face
            // produces a span.
            if (where != len) {
                if (!TextUtils.isEmpty((obj as Font).mColor)) {
                    // An @ prefix names a framework color. For "@holo_red_dark", the name
                    // holo_red_dark is looked up in the android package, and its whole
                    // ColorStateList is applied through a TextAppearanceSpan.
                    if (obj.mColor.startsWith("@")) {
                        val res = Resources.getSystem()
                        val name = obj.mColor.substring(1)
                        val colorId = res.getIdentifier(name, "color", "android")
                        // getIdentifier returns 0 for an unknown name, and in that case no color
                        // span is added.
                        if (colorId != 0) {
                            val colors = res.getColorStateList(colorId)
                            text.setSpan(TextAppearanceSpan(null, 0, 0, colors, null), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        val color = ColorUtils.getHtmlColor(obj.mColor)
                        // A result of -1 from getHtmlColor is treated as an unparsed color, so no
                        // ForegroundColorSpan is added.
                        if (color != -1) {
                            // Force the color to be fully opaque
                            val foregroundColor = 0xff000000.toInt() or color
                            text.setSpan(ForegroundColorSpan(foregroundColor), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }

                }
                // The face is checked independently of the color, so a TypefaceSpan and a color
                // span can cover the same range.
                if (!TextUtils.isEmpty(obj.mFace)) {
                    text.setSpan(TypefaceSpan(obj.mFace), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }


}
