/*
 * A checked exception that carries an integer error code beside the message; the constructors that
 * take no code leave it at the int default of 0, the same value BusinessException passes.
 */
package com.bravemex.android.core.exception;

/**
 * Base of the library's checked exceptions, with an optional error code.
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = 3605823764352386114L;

    /**
     * Stays 0 unless a constructor with a code sets it.
     */
    private int errCode;

    public BaseException() {
        super();
    }

    public BaseException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public BaseException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public BaseException(int errCode, String message, Throwable throwable) {
        super(message, throwable);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
