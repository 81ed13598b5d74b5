/*
 * Stand-in for the company HTTP SDK's business error (com.yzy.http.exception.BusinessBean): the
 * server envelope's code and message when code != 0. Gson fills it from the envelope JSON.
 */
package com.yzy.http.exception;

public class BusinessBean {
    private long code;
    private String msg;
    private String tip;

    public long getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTip() {
        return tip;
    }

    @Override
    public String toString() {
        return "BusinessBean{code=" + code + ", msg=" + msg + ", tip=" + tip + "}";
    }
}
