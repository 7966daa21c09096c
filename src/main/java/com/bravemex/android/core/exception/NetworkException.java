/*
 * Marks network failures; each constructor passes its optional integer code, message and cause
 * unchanged to BaseException.
 */
package com.bravemex.android.core.exception;

/**
 * Exception for Network issue
 * 
 */
public class NetworkException extends BaseException {

    private static final long serialVersionUID = -480572138811725483L;
    /**
     * Codes a caller can pass as errCode to tell the kind of network failure apart.
     */
    public static final int UNAVAIBLE_CONNECTION_CODE = 0;
    public static final int CONNECTION_TIMEOUT_CODE = 1;
    public static final int UNKNOW_HOST_CODE = 2;

    public NetworkException() {
        super();
    }

    public NetworkException(int errCode, String message) {
        super(errCode, message);
    }

    public NetworkException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public NetworkException(int errCode, String message, Throwable throwable) {
        super(errCode, message, throwable);
    }
}
