/*
 * Stand-in for Sensors Analytics' auto-track probes
 * (com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper), which the SDK's build plug-in
 * put into the click handlers. Nothing is sent, so the probes only accept the
 * call.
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
