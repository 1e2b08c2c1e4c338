package com.videogo.ezlink;

/**
 * Holds one child device listed under a TopologyDeviceInfo; the fields have no defaults.
 */
class SubDeviceInfo {

    String subDeviceID;         //子设备序列号
    String subDeviceModel;      //子设备型号
    String subDeviceVendor;     //子设备vendor
    int    subDeviceStatus;     //子设备状态
    String subDeviceResource;  //子设备资源
}
