/*
 * Stand-in for the platform screen-time control (com.xuehai.service.control.ControlRealTimeManager).
 * The platform service that sets restrictions is not here, so no restriction is ever in force:
 * checkControl answers false ("not restricted") and the exit callback, never to be called, is not kept.
 */
package com.xuehai.service.control;

import android.app.Activity;
import android.content.Context;

public final class ControlRealTimeManager {
    private static final ControlRealTimeManager INSTANCE = new ControlRealTimeManager();

    private ControlRealTimeManager() {
    }

    public static ControlRealTimeManager get() {
        return INSTANCE;
    }

    public ControlRealTimeManager init(Context context) {
        return this;
    }

    public ControlRealTimeManager setControlCallBack(ControlRealTimeCallBack callBack) {
        return this;
    }

    /**
     * Whether req's package is restricted now; when it is, the control dialog would answer through
     * callBack. {@code type} is the kind of check the caller asks for. No restriction here: false.
     */
    public boolean checkControl(ControlReq req, int type, ControlDialog.ControlCallBack callBack) {
        return false;
    }

    /** Activities that do their own check (checkControl) and are skipped by the automatic one. */
    public interface SkipCheckControl {
    }

    public abstract static class ControlRealTimeCallBack {
        /** A restriction came into force while {@code activity} was shown; the app should exit. */
        public abstract void onExit(Activity activity, TimeControl timeControl);
    }
}
