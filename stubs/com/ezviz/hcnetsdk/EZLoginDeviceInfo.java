package com.ezviz.hcnetsdk;

/**
 * Stand-in for the EZVIZ open SDK (LAN part): a login session on a device.
 */
public class EZLoginDeviceInfo {
    public int userId;
    public String deviceSerial;
    public int serverPort;
    public int channelCount;
}
