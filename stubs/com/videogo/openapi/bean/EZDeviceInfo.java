package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ open SDK: what the account knows of one device.
 */
public class EZDeviceInfo {
    public String deviceSerial;
    public String deviceType;
    /** 1 online (on a Wi-Fi), 2 offline. */
    public int status;
    public int videoLevel;
    public int cameraNum;
}
