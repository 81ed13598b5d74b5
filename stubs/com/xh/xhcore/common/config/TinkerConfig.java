/*
 * Stand-in for the company core SDK's hot-patch settings (com.xh.xhcore.common.config.TinkerConfig).
 * No patching is done here, so nothing reads the settings: the setters only chain.
 */
package com.xh.xhcore.common.config;

public class TinkerConfig {
    public TinkerConfig setTinkerEnable(boolean enable) {
        return this;
    }

    public TinkerConfig setPatchRestartOnScreenOff(boolean restart) {
        return this;
    }

    public TinkerConfig setPatchRollbackOnScreenOff(boolean rollback) {
        return this;
    }
}
