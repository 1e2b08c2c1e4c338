package com.videogo.exception;

/**
 * Stand-in for the EZVIZ open SDK: a refused call, with the SDK's error code.
 */
public class BaseException extends Exception {
    private final int mErrorCode;

    public BaseException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
