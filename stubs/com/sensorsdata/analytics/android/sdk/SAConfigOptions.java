/*
 * Stand-in for Sensors Analytics' start options (com.sensorsdata.analytics.android.sdk.SAConfigOptions,
 * company build taking a PlatformType). The options are only kept; nothing is sent anywhere.
 */
package com.sensorsdata.analytics.android.sdk;

public final class SAConfigOptions {
    private final PlatformType platformType;
    private final String serverUrl;
    private int autoTrackEventType;
    private boolean javaScriptBridge;
    private String anonymousId;

    public SAConfigOptions(PlatformType platformType, String serverUrl) {
        this.platformType = platformType;
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        this.javaScriptBridge = enable;
        return this;
    }

    public SAConfigOptions setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
        return this;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getAutoTrackEventType() {
        return autoTrackEventType;
    }

    public boolean isJavaScriptBridgeEnabled() {
        return javaScriptBridge;
    }

    public String getAnonymousId() {
        return anonymousId;
    }
}
