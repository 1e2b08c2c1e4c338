/*
 * Holds eleven package-private fields describing one device, reachable only from code in
 * com.videogo.ezlink, with toString as its only behaviour.
 */
package com.videogo.ezlink;

public class PairDeviceInfo {
    String   deviceSerial;  //设备序列号
    String   deviceModel;   //设备型号
    String   deviceIP;      //设备IP
    String   deviceVersion; //设备版本号
    String   deviceVendor;  //设备厂商ID
    String   deviceRand;    //设备随机码
    int      isLowPower;    //表示是否是低功耗设备
    String  deviceMac;                  //设备的mac地址
    String   deviceNetSeg;            //设备的网络属性
    int     deviceSdkVersion;           //设备的sdk版本
    String   deviceCategory;          //设备种类

    @Override
    public String toString() {
        // Prints every field in declaration order, quoting the string fields but not the two int
        // fields; an unset string prints as null, since none is initialised.
        return "PairDeviceInfo{" +
                "deviceSerial='" + deviceSerial + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceIP='" + deviceIP + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceVendor='" + deviceVendor + '\'' +
                ", deviceRand='" + deviceRand + '\'' +
                ", isLowPower=" + isLowPower +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceNetSeg='" + deviceNetSeg + '\'' +
                ", deviceSdkVersion=" + deviceSdkVersion +
                ", deviceCategory='" + deviceCategory + '\'' +
                '}';
    }
}
