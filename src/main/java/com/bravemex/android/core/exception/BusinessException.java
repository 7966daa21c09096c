/*
 * Wraps a server message as a BaseException whose error code is always 0.
 */
package com.bravemex.android.core.exception;

/**
 * An error that the server reports with its own message.
 */
public class BusinessException extends BaseException {

    private static final long serialVersionUID = -2716305464209538371L;

    public BusinessException(String message) {
        super(0, message);
    }
}
