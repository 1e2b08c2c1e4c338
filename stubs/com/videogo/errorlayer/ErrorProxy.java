package com.videogo.errorlayer;

/**
 * Stand-in for the EZVIZ open SDK: turns a module's error code into an ErrorInfo through the
 * subclass's choice of error layer.
 */
public abstract class ErrorProxy {

    abstract ErrorInfo getErrorLayer(int moduleCode, int errorCode);

    public ErrorInfo getErrorInfo(int moduleCode, int errorCode) {
        return getErrorLayer(moduleCode, errorCode);
    }
}
