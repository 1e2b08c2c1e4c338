package com.ezviz.sdk.configwifi.common;

/**
 * Stand-in for the EZVIZ open SDK (Wi-Fi provisioning): what every mode needs; JS gives these
 * fields as the keys of its options object.
 */
public class BaseConfigParam {
    public String routerWifiName;
    public String routerWifiPwd;
    public String deviceSerial;
    public String deviceVerifyCode;
}
