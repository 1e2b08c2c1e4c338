package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * Stand-in for the EZVIZ open SDK: one recording kept in the cloud.
 */
public class EZCloudRecordFile {
    public String fileId;
    public String coverPic;
    public String downloadPath;
    public String encryption;
    public String deviceSerial;
    public int cameraNo;
    public int iStorageVersion;
    public int videoType;
    private Calendar startTime;
    private Calendar stopTime;

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }

    public String getFileId() {
        return fileId;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getEncryption() {
        return encryption;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public int getiStorageVersion() {
        return iStorageVersion;
    }

    public int getVideoType() {
        return videoType;
    }
}
