/*
 * Stand-in for the company core SDK's issue log paths (com.xh.xhcore.common.statistic.ErrorLogPath):
 * the folder name under which each kind of issue is logged.
 */
package com.xh.xhcore.common.statistic;

public final class ErrorLogPath {
    public static final String apm = "apm";
    public static final String appUpload = "app_upload";
    public static final String networkError = "network_error";

    private ErrorLogPath() {
    }
}
