/*
 * Stand-in for the company core SDK's performance-monitoring switch (com.xh.xhcore.common.matrix.APMConfig).
 * There is no monitor here, so the switch is not kept.
 */
package com.xh.xhcore.common.matrix;

public class APMConfig {
    public APMConfig setEnable(boolean enable) {
        return this;
    }
}
