package com.videogo.exception;

/**
 * Stand-in for the EZVIZ open SDK: one row of the SDK's error table.
 */
public class EZOpenSDKErrorInfo {
    public String description;
    public String moduleCode;
    public String solution;
}
