/*
 * Stand-in for Tencent Matrix's trace probes (com.tencent.matrix.trace.core.AppMethodBeat), which
 * the decompiled code still calls around every method. Matrix's tracer needs its native part and a
 * build-time plug-in, so here the probes do nothing.
 */
package com.tencent.matrix.trace.core;

import android.app.Activity;

public final class AppMethodBeat {
    private AppMethodBeat() {
    }

    /** Entry of the traced method {@code methodId}. */
    public static void i(int methodId) {
    }

    /** Exit of the traced method {@code methodId}. */
    public static void o(int methodId) {
    }

    /** Window focus change of an activity; the tracer has no frame monitor here. */
    public static void at(Activity activity, boolean isFocus) {
    }
}
