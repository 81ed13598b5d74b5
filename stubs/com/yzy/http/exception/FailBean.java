/*
 * Stand-in for the company HTTP SDK's failure record (XhNetException.failBean): code is the
 * business code, the HTTP status or -1 for a network failure; msg is the raw response body (the
 * envelope JSON for a business error) or the network error; tip is the text shown to the user,
 * which callers overwrite.
 */
package com.yzy.http.exception;

public class FailBean {
    private long code;
    private String msg;
    private String tip;

    public FailBean(long code, String msg, String tip) {
        this.code = code;
        this.msg = msg;
        this.tip = tip;
    }

    public long getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
