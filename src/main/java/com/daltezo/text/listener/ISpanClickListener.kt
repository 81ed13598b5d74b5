/*
 * One callback that hands over the AlignCenterImageSpan a click landed on.
 */
package com.daltezo.text.listener

import com.daltezo.text.span.AlignCenterImageSpan

interface ISpanClickListener {
    fun onImageSpanClick(imageSpan: AlignCenterImageSpan)
}
