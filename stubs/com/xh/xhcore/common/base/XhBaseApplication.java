/*
 * Stand-in for the company core SDK's application base (com.xh.xhcore.common.base.XhBaseApplication):
 * keeps the application, its package name and version name, and a main-thread Handler in statics,
 * and asks the subclass for its app config.
 */
package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.config.BaseXHAppConfig;

public abstract class XhBaseApplication extends Application {
    public static String sVersionName = "";
    public static String sPackageName = "";
    public static Context mContext;
    public static Handler mMainHandler;

    private static XhBaseApplication sApplication;

    public static XhBaseApplication getXhBaseApplication() {
        return sApplication;
    }

    /** The app's configuration: server roots, density, environment. */
    public abstract BaseXHAppConfig getAppConfig();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sApplication = this;
        mContext = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        sPackageName = base.getPackageName();
        try {
            String versionName = base.getPackageManager().getPackageInfo(sPackageName, 0).versionName;
            sVersionName = versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            sVersionName = "";
        }
    }
}
