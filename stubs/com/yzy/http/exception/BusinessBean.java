/*
 * Stand-in for the company HTTP SDK's business error (com.yzy.http.exception.BusinessBean): the
 * server envelope's code and message when code != 0. Gson fills it from the envelope JSON.
 */
package com.yzy.http.exception;

public class BusinessBean {
    private long code;
    private String msg;
    private String tip;

    public BusinessBean() {
    }

    public BusinessBean(long code, String msg, String tip) {
        this.code = code;
        this.msg = msg;
        this.tip = tip;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public String toString() {
        return "BusinessBean{code=" + code + ", msg=" + msg + ", tip=" + tip + "}";
    }
}
