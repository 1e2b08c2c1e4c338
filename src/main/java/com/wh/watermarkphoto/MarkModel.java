/*
 * Serializable holder for one watermark content row: a
 * WatermarkPhotoActivity.WaterMarkContentListType code, a title, a value and a disiable flag. Each
 * has a plain getter and setter, and each field is also public.
 */
package com.wh.watermarkphoto;

import java.io.Serializable;

public class MarkModel implements Serializable {
    public WatermarkPhotoActivity.WaterMarkContentListType code;
    public String title;
    public String value;
    public boolean disiable;

    public WatermarkPhotoActivity.WaterMarkContentListType getCode() {
        return code;
    }

    public void setCode(WatermarkPhotoActivity.WaterMarkContentListType code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDisiable() {
        return disiable;
    }

    public void setDisiable(boolean disiable) {
        this.disiable = disiable;
    }
}
