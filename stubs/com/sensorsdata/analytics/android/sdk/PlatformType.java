/*
 * Stand-in for the platform type of the company build of Sensors Analytics
 * (com.sensorsdata.analytics.android.sdk.PlatformType); the app passes ZTY_PAD.
 */
package com.sensorsdata.analytics.android.sdk;

public enum PlatformType {
    ZTY_PAD
}
