/*
 * Stand-in for the company core SDK's hot-patch settings (com.xh.xhcore.common.config.TinkerConfig).
 * Only holds the settings; no patching is done here.
 */
package com.xh.xhcore.common.config;

public class TinkerConfig {
    private boolean tinkerEnable;
    private boolean patchRestartOnScreenOff;
    private boolean patchRollbackOnScreenOff;

    public TinkerConfig setTinkerEnable(boolean enable) {
        tinkerEnable = enable;
        return this;
    }

    public TinkerConfig setPatchRestartOnScreenOff(boolean restart) {
        patchRestartOnScreenOff = restart;
        return this;
    }

    public TinkerConfig setPatchRollbackOnScreenOff(boolean rollback) {
        patchRollbackOnScreenOff = rollback;
        return this;
    }

    public boolean isTinkerEnable() {
        return tinkerEnable;
    }

    public boolean isPatchRestartOnScreenOff() {
        return patchRestartOnScreenOff;
    }

    public boolean isPatchRollbackOnScreenOff() {
        return patchRollbackOnScreenOff;
    }
}
