package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * Stand-in for the EZVIZ open SDK: one recording on the device's own storage.
 */
public class EZDeviceRecordFile {
    public int type;
    public int cameraType;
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

    public int getType() {
        return type;
    }

    public int getCameraType() {
        return cameraType;
    }
}
