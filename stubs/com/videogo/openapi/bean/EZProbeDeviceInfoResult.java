package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ open SDK: the answer of probeDeviceInfo.
 */
public class EZProbeDeviceInfoResult {
    private final EZProbeDeviceInfo mInfo;

    public EZProbeDeviceInfoResult(EZProbeDeviceInfo info) {
        mInfo = info;
    }

    public EZProbeDeviceInfo getEZProbeDeviceInfo() {
        return mInfo;
    }
}
