package com.videogo.errorlayer;

/**
 * Stand-in for the EZVIZ open SDK (no registry serves it): what a failure tells the caller.
 */
public class ErrorInfo {
    public int errorCode;
    public String description;
    public String moduleCode;
    public String sulution;
}
