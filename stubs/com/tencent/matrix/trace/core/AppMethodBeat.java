/*
 * Stand-in for Tencent Matrix's trace probes (com.tencent.matrix.trace.core.AppMethodBeat), which
 * the decompiled code still calls around every method. Matrix's tracer needs its native part and a
 * build-time plug-in, so here each probe only counts how deep the traced calls are nested.
 */
package com.tencent.matrix.trace.core;

import android.app.Activity;

public final class AppMethodBeat {
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private AppMethodBeat() {
    }

    /** Entry of the traced method {@code methodId}. */
    public static void i(int methodId) {
        DEPTH.get()[0]++;
    }

    /** Exit of the traced method {@code methodId}. */
    public static void o(int methodId) {
        DEPTH.get()[0]--;
    }

    /** Window focus change of an activity; the tracer has no frame monitor here. */
    public static void at(Activity activity, boolean isFocus) {
    }
}
