/*
 * Stand-in for Sensors Analytics' start options (com.sensorsdata.analytics.android.sdk.SAConfigOptions,
 * company build taking a PlatformType). Nothing is sent anywhere, so the options are not kept.
 */
package com.sensorsdata.analytics.android.sdk;

public final class SAConfigOptions {
    public SAConfigOptions(PlatformType platformType, String serverUrl) {
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        return this;
    }

    public SAConfigOptions setAnonymousId(String anonymousId) {
        return this;
    }
}
