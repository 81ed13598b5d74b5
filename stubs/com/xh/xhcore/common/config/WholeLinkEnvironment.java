/*
 * Stand-in for the company core SDK's whole-link tracing environment
 * (com.xh.xhcore.common.config.WholeLinkEnvironment).
 */
package com.xh.xhcore.common.config;

public enum WholeLinkEnvironment {
    NONE, RELEASE, DEBUG
}
