package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ open SDK: what a probe learns of a device before it is added.
 */
public class EZProbeDeviceInfo {
    public String deviceSerial;
    public String deviceType;
    public boolean added;
    public boolean online;
}
