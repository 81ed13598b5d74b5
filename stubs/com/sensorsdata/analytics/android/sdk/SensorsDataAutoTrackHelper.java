/*
 * Stand-in for Sensors Analytics' auto-track probes
 * (com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper), which the SDK's build plug-in
 * put into the click handlers and web-view calls. Nothing is sent, so the probes only accept the
 * call.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    /** A click on button {@code which} of {@code dialog}. */
    public static void trackDialog(DialogInterface dialog, int which) {
    }

    /** A click on {@code view}. */
    public static void trackViewOnClick(View view) {
    }

    /**
     * A load of {@code url} in {@code webView}. The caller has already called loadUrl itself, so
     * the page is not loaded a second time here.
     */
    public static void loadUrl2(WebView webView, String url) {
    }
}
