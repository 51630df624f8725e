/*
 * Checked exception for a missing network connection; getMessage always returns one fixed text,
 * since the class holds no state.
 */
package com.taldero.common.exception;

/**
 * 无网络异常
 */
public class NoNetException extends Exception {

    public NoNetException() {
    }

    @Override
    public String getMessage() {
        return "网络不可用，请检查网络连接";
    }
}
