/*
 * Stand-in for the Sensors Analytics client (com.sensorsdata.analytics.android.sdk.SensorsDataAPI),
 * an analytics service: nothing is sent, so the start options and the logged-in user are not kept.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class SensorsDataAPI {
    private static SensorsDataAPI instance;

    private SensorsDataAPI() {
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return sharedInstance();
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    /** Turns on page-view tracking of fragments. */
    public void trackFragmentAppViewScreen() {
    }

    /** Ties the following events to {@code loginId}, with {@code properties} as user properties. */
    public void login(String loginId, JSONObject properties) {
    }
}
