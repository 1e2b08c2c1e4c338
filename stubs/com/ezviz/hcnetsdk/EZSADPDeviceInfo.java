package com.ezviz.hcnetsdk;

/**
 * Stand-in for the EZVIZ open SDK (LAN part): a device found on the local network.
 */
public class EZSADPDeviceInfo {
    public String deviceSerial;
    public String localIp;
    public boolean activated;
}
