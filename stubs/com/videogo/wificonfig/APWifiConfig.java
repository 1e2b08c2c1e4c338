package com.videogo.wificonfig;

/**
 * Stand-in for the EZVIZ open SDK: provisioning through the device's own hotspot.
 */
public class APWifiConfig {

    public interface APConfigCallback {
        void onSuccess();

        void onErrorNew(ConfigWifiErrorEnum errorEnum);

        void OnError(int errCode);
    }
}
