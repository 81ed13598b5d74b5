/*
 * Stand-in for Sensors Analytics' auto-track helper
 * (com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper), which click handlers call to
 * report a click. Nothing is sent, so the calls are only accepted.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;

public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    /** A click on button {@code which} of {@code dialog}. */
    public static void trackDialog(DialogInterface dialog, int which) {
    }

    /** A click on {@code view}. */
    public static void trackViewOnClick(View view) {
    }
}
