/*
 * Stand-in for the company HTTP SDK's request failure (com.yzy.http.exception.XhNetException):
 * thrown by ApiRequestHelper for a business code, an HTTP error or a network failure.
 */
package com.yzy.http.exception;

public class XhNetException extends RuntimeException {
    private final FailBean failBean;
    private final BusinessBean business;

    public XhNetException(FailBean failBean, BusinessBean business, Throwable cause) {
        super(failBean.getMsg(), cause);
        this.failBean = failBean;
        this.business = business;
    }

    public FailBean getFailBean() {
        return failBean;
    }

    /** The envelope's code and msg for a business error (code != 0), otherwise null. */
    public BusinessBean getBusiness() {
        return business;
    }

    /** The tip when set, else the server's message, else the raw failure text. */
    @Override
    public String getMessage() {
        if (failBean.getTip() != null && !failBean.getTip().isEmpty()) return failBean.getTip();
        if (business != null && business.getMsg() != null) return business.getMsg();
        return failBean.getMsg();
    }
}
