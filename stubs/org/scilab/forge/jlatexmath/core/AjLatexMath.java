// Stand-in for the Android port of JLaTeXMath (AjLatexMath: set-up and the shared paint), which no
// registry serves. It renders no mathematics: see TeXIcon.
package org.scilab.forge.jlatexmath.core;

import android.content.Context;
import android.graphics.Paint;

public final class AjLatexMath {
    private static Paint sPaint;

    private AjLatexMath() {
    }

    /** Makes the shared paint; the stand-in needs nothing from the context. */
    public static void init(Context context) {
        getPaint();
    }

    /** The paint every formula is drawn with; callers set its colour and typeface. */
    public static synchronized Paint getPaint() {
        if (sPaint == null) {
            sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        return sPaint;
    }
}
