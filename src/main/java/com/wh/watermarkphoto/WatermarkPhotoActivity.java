package com.wh.watermarkphoto;

import android.app.Activity;

/**
 * 水印相机页面
 */
public class WatermarkPhotoActivity extends Activity {

    /**
     * 水印内容类型
     */
    public enum WaterMarkContentListType {
    }
}
