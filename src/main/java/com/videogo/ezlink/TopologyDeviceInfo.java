/*
 * Carries the same eleven package-private device fields as PairDeviceInfo in this package, plus a
 * sub-device list that stays null until assigned.
 */
package com.videogo.ezlink;

import java.util.List;

public class TopologyDeviceInfo {
    String deviceSerial;
    String deviceModel;
    String deviceIP;
    String deviceVersion;
    String deviceVendor;
    String deviceRand;
    int isLowPower;
    String deviceMac;
    String deviceNetSeg;
    int deviceSdkVersion;
    String deviceCategory;

    List<SubDeviceInfo> subDeviceList; //子设备列表
}
