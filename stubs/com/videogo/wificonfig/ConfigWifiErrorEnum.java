package com.videogo.wificonfig;

/**
 * Stand-in for the EZVIZ open SDK: why a Wi-Fi provisioning run failed.
 */
public enum ConfigWifiErrorEnum {
    EMPTY_SSID(1, "the Wi-Fi name is empty"),
    EMPTY_DEVICE_SERIAL(2, "the device serial is empty");

    public final int code;
    public final String description;

    ConfigWifiErrorEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
