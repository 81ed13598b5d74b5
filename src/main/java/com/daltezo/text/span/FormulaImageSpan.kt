package com.daltezo.text.span

import android.graphics.drawable.Drawable

import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * Needs a non-null drawable. It is never clickable and has no click listener.
 */
class FormulaImageSpan(d: Drawable, source: String) : AlignCenterImageSpan(d, source) {
    init {
        AppMethodBeat.i(44028)
        AppMethodBeat.o(44028)
    }
}
