/*
 * Stand-in for the Sensors Analytics client (com.sensorsdata.analytics.android.sdk.SensorsDataAPI),
 * an analytics service: the start options and the logged-in user are kept in memory, nothing is
 * sent.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class SensorsDataAPI {
    private static SensorsDataAPI instance;

    private SAConfigOptions configOptions;
    private boolean fragmentAppViewScreen;
    private String loginId;
    private JSONObject loginProperties;

    private SensorsDataAPI() {
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        sharedInstance().configOptions = options;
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
        fragmentAppViewScreen = true;
    }

    /** Ties the following events to {@code loginId}, with {@code properties} as user properties. */
    public void login(String loginId, JSONObject properties) {
        this.loginId = loginId;
        this.loginProperties = properties;
    }

    public SAConfigOptions getConfigOptions() {
        return configOptions;
    }

    public boolean isTrackFragmentAppViewScreenEnabled() {
        return fragmentAppViewScreen;
    }

    public String getLoginId() {
        return loginId;
    }

    public JSONObject getLoginProperties() {
        return loginProperties;
    }
}
