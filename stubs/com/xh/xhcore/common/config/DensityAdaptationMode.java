/*
 * Stand-in for the company core SDK's screen-density adaptation mode
 * (com.xh.xhcore.common.config.DensityAdaptationMode).
 */
package com.xh.xhcore.common.config;

public enum DensityAdaptationMode {
    /** Leave the system density alone. */
    ADAPTATION_MODE_NONE,
    /** Adapt the density to the screen width (with a custom density: use that density). */
    ADAPTATION_MODE_WIDTH
}
