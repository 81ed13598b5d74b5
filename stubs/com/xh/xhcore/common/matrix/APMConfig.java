/*
 * Stand-in for the company core SDK's performance-monitoring switch (com.xh.xhcore.common.matrix.APMConfig).
 */
package com.xh.xhcore.common.matrix;

public class APMConfig {
    private boolean enable;

    public APMConfig setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }
}
