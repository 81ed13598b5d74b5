/*
 * Stand-in for the platform screen-time control's restriction record
 * (com.xuehai.service.control.TimeControl): the package it applies to and why.
 */
package com.xuehai.service.control;

public class TimeControl {
    private final String packageName;
    private final String message;

    public TimeControl(String packageName, String message) {
        this.packageName = packageName;
        this.message = message;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMessage() {
        return message;
    }
}
