/*
 * Stand-in for the company core SDK's density helper (com.xh.xhcore.common.util.DensityUtil):
 * dp/sp to px with the application's current metrics, and setDefault, which applies the app
 * config's density settings to an activity and the application.
 */
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;

public final class DensityUtil {
    private DensityUtil() {
    }

    private static DisplayMetrics metrics() {
        XhBaseApplication app = XhBaseApplication.getXhBaseApplication();
        return (app != null ? app.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static float dp2px(float dp) {
        return dp * metrics().density;
    }

    public static float sp2px(float sp) {
        return sp * metrics().scaledDensity;
    }

    public static float getDensityScale() {
        return metrics().density;
    }

    /**
     * Applies the density of the app config's DensityConfigBuilder to the activity and the
     * application: in width mode with a custom density, that density; with the system font size
     * forbidden, sp equals dp, otherwise sp follows the system font scale.
     */
    public static void setDefault(Activity activity) {
        XhBaseApplication app = XhBaseApplication.getXhBaseApplication();
        if (app == null) {
            return;
        }
        DensityConfigBuilder config = app.getAppConfig().getDensityConfigBuilder();
        float density = config.getCustomDensity();
        if (config.getDensityAdaptationMode() == DensityAdaptationMode.ADAPTATION_MODE_NONE || density <= 0f) {
            return;
        }
        float fontScale = config.isForbidFontSizeChangeBySystem()
                ? 1f : activity.getResources().getConfiguration().fontScale;
        apply(app.getResources().getDisplayMetrics(), density, fontScale);
        apply(activity.getResources().getDisplayMetrics(), density, fontScale);
    }

    private static void apply(DisplayMetrics metrics, float density, float fontScale) {
        metrics.density = density;
        metrics.densityDpi = Math.round(density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
