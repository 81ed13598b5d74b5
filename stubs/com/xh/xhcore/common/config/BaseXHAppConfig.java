/*
 * Stand-in for the company core SDK's app configuration (com.xh.xhcore.common.config.BaseXHAppConfig):
 * what an app tells the SDK about itself. The HTTP client reads server roots from
 * getMicroServerDefaultMap(); DensityUtil reads getDensityConfigBuilder().
 */
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.matrix.APMConfig;

import java.util.Map;

public abstract class BaseXHAppConfig {

    /** Server type (e.g. "SA101021") to its root URL. */
    public abstract Map<String, String> getMicroServerDefaultMap();

    public abstract String getAppId();

    public TinkerConfig getTinkerConfig() {
        return new TinkerConfig();
    }

    public WholeLinkEnvironment getWholeLinkEnvironment() {
        return WholeLinkEnvironment.NONE;
    }

    public boolean isAppBuildTypeDebug() {
        return false;
    }

    public boolean enableExtendDNS() {
        return false;
    }

    public APMConfig getAPMConfig() {
        return new APMConfig();
    }

    public DensityConfigBuilder getDensityConfigBuilder() {
        return new DensityConfigBuilder();
    }
}
