/*
 * Image span that always has a drawable and is not clickable.
 */
package com.daltezo.text.span

import android.graphics.drawable.Drawable

class FormulaImageSpan(d: Drawable, source: String) : AlignCenterImageSpan(d, source)
