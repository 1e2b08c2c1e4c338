package com.ezviz.sdk.configwifi.common;

/**
 * Stand-in for the EZVIZ open SDK (Wi-Fi provisioning): progress of a run comes through onInfo,
 * its failure through onError; both are called from the run's worker thread.
 */
public class EZConfigWifiCallback {
    public void onInfo(int code, String message) {
    }

    public void onError(int code, String description) {
    }
}
