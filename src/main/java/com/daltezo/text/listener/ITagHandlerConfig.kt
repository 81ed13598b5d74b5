/*
 * Getters only: a tag handler reads text styling, image limits, density, the builder being filled
 * and optional callbacks, and can reach another handler by tag or an enclosing config.
 */
package com.daltezo.text.listener

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.widget.TextView

/**
 * Settings a tag handler reads while a document is built (TagBuilder is the implementation).
 */
interface ITagHandlerConfig {
    fun <T : ITagHandler<ITagHandlerConfig>> getHandler(tag: String): T?

    fun targetView(): TextView?

    fun formulaColor(): Int

    fun textColor(): Int

    fun textSize(): Float

    fun typeFace(): Typeface

    fun maxShownWidth(): Float

    fun maxShownHeight(): Float

    fun imgScale(): Float

    fun imgAlpha(): Int

    fun density(): Float

    fun getSpannableBuilder(): SpannableStringBuilder

    /**
     * Nullable, so a config may have no enclosing one.
     */
    fun getParentConfig(): ITagHandlerConfig?

    fun getAsyncImgCallback(): AsyncImgCallback?

    fun getSpanClickListener(): ISpanClickListener?
}
