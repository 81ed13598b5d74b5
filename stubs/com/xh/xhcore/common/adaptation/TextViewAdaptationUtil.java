/*
 * Stand-in for the company core SDK's text adaptation helper
 * (com.xh.xhcore.common.adaptation.TextViewAdaptationUtil): exact dp to px, and the typeface used
 * for text that needs the full character set.
 */
package com.xh.xhcore.common.adaptation;

import android.graphics.Typeface;

import com.xh.xhcore.common.util.DensityUtil;

public final class TextViewAdaptationUtil {
    private TextViewAdaptationUtil() {
    }

    /** Content is made by the current version, which sizes it in design dp. */
    public static boolean isNoteCreatedNewVersion() {
        return true;
    }

    /** dp (or sp, equal here) to px at the current density, not rounded. */
    public static float dpSpToPxForcePrecision(float value) {
        return DensityUtil.dp2px(value);
    }

    /** The system default typeface, which covers the full character set. */
    public static Typeface getFullTypeface() {
        return Typeface.DEFAULT;
    }
}
