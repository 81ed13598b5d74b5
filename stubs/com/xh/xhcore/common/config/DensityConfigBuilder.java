/*
 * Stand-in for the company core SDK's density settings (com.xh.xhcore.common.config.DensityConfigBuilder),
 * applied to each activity by DensityUtil.setDefault.
 */
package com.xh.xhcore.common.config;

public class DensityConfigBuilder {
    private DensityAdaptationMode densityAdaptationMode = DensityAdaptationMode.ADAPTATION_MODE_NONE;
    private boolean forbidFontSizeChangeBySystem;
    private float customDensity;

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode mode) {
        densityAdaptationMode = mode;
        return this;
    }

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean forbid) {
        forbidFontSizeChangeBySystem = forbid;
        return this;
    }

    public DensityConfigBuilder setCustomDensity(float density) {
        customDensity = density;
        return this;
    }

    public DensityAdaptationMode getDensityAdaptationMode() {
        return densityAdaptationMode;
    }

    public boolean isForbidFontSizeChangeBySystem() {
        return forbidFontSizeChangeBySystem;
    }

    public float getCustomDensity() {
        return customDensity;
    }
}
