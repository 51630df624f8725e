/*
 * Checked exception carrying a server-supplied message and a numeric error code. The message is
 * kept in its own field rather than passed to the Exception superclass, so only the overridden
 * getMessage returns it.
 */
package com.taldero.common.exception;

/**
 * 服务器业务错误异常,有错误码
 */
public class ServerErrCodeException extends Exception {
    private String errorMsg;
    private int errcode;
    public ServerErrCodeException(String errorMsg,int errcode) {
        this.errorMsg=errorMsg;
        this.errcode=errcode;
    }

    @Override
    public String getMessage() {
        return errorMsg;
    }

    public int getErrcode() {
        return errcode;
    }

    /**
     * The code stays mutable after construction, so a handler can replace it before rethrowing.
     */
    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
