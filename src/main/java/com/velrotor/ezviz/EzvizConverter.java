/*
 * Static helpers that map integer codes from script calls onto Ezviz SDK enums and turn SDK
 * record-file objects into fastjson objects for callbacks. Each enum converter returns a default
 * for codes it does not match. The list converters return an empty array for null or empty input
 * and convert each element with the matching single-file method.
 */
package com.velrotor.ezviz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZHCNetDeviceSDK;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CustomRect;

import java.util.List;

public class EzvizConverter {

    /**
     * EzvizSDK加密标示参数转换
     */
    public static EZHCNetDeviceSDK.EZEncryptType convertToEZEncryptType(int encryptType) {
        // Codes 1 and 2 select the two OEM types. Any other value, including 0 or a negative
        // number, gives the normal type.
        if(encryptType == 1) {
            return EZHCNetDeviceSDK.EZEncryptType.EZEncryptType_OEMGreen;
        } else if(encryptType == 2) {
            return EZHCNetDeviceSDK.EZEncryptType.EZEncryptType_OEMBlue;
        } else {
            return EZHCNetDeviceSDK.EZEncryptType.EZEncryptType_normal;
        }
    }

    /**
     * 回放速度参数转换
     */
    public static EZConstants.EZPlaybackRate convertToEZPlaybackRate(int paramsSpeed) {
        // Codes 1 to 10 map in order onto the SDK rate constants. For example, 4 gives
        // EZ_PLAYBACK_RATE_4 and 5 gives EZ_PLAYBACK_RATE_4_1.
        if(paramsSpeed == 1) {
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;
        } else if(paramsSpeed == 2) {
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2;
        } else if(paramsSpeed == 3) {
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2_1;
        } else if(paramsSpeed == 4) {
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4;
        } else if(paramsSpeed == 5) {
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4_1;
        } else if(paramsSpeed == 6) {
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8;
        } else if(paramsSpeed == 7) {
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8_1;
        } else if(paramsSpeed == 8) {
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_16;
        } else if(paramsSpeed == 9) {
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_16_1;
        } else if(paramsSpeed == 10) {
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_32;
        }
        else {
            // Out-of-range codes such as 0 or 11 fall back to rate 1 instead of failing.
            return EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;
        }
    }

    /**
     * 获取矩形区域数据
     */
    public static CustomRect convertToCustomRect(JSONObject rect){
        // A null rect still returns a new CustomRect with its default values, so callers never get
        // null.
        CustomRect area = new CustomRect();
        if (rect != null) {
            // With fastjson, getIntValue gives 0 for a missing key, so any edge left out of the
            // object is set to 0.
            area.setValue(rect.getIntValue("left"), rect.getIntValue("top"), rect.getIntValue("right"), rect.getIntValue("bottom"));
        }
        return area;
    }

    /**
     * 处理回放云录像的返回参数
     */
    public static JSONObject convertEZCloudRecordFile(EZCloudRecordFile file){
        JSONObject result = new JSONObject();
        // A null file yields an empty JSON object, not null.
        if(file != null) {
            // Integer division truncates milliseconds to whole seconds, so 1500 ms becomes 1. The
            // start and stop times must be non-null, or this line throws.
            result.put("startTime",file.getStartTime().getTimeInMillis()/1000);  //视频录像开始时间，单位秒
            result.put("stopTime",file.getStopTime().getTimeInMillis()/1000);   //视频录像结束时间，单位秒

            result.put("fileId",file.getFileId());           //云文件id
            result.put("coverPic",file.getCoverPic());           //封面地址
            result.put("downloadPath",file.getDownloadPath());       //下载地址
            result.put("encryption",file.getEncryption());         //加密信息
            result.put("deviceSerial",file.getDeviceSerial());       //设备序列号
            result.put("cameraNo",file.getCameraNo());           //通道号
            result.put("iStorageVersion",file.getiStorageVersion());   //云存储版本号
            result.put("videoType",file.getVideoType());         //视频类型
        }
        return result;
    }

    public static JSONArray convertEZCloudRecordFiles(List<EZCloudRecordFile> files){
        JSONArray array = new JSONArray();
        // Null and empty lists both give an empty array. A null element becomes an empty object
        // through convertEZCloudRecordFile.
        if(files != null && files.size() > 0){
            for(EZCloudRecordFile file: files){
                array.add(convertEZCloudRecordFile(file));
            }
        }
        return array;
    }

    /**
     * 处理回放设备录像的返回参数
     */
    public static JSONObject convertEZDeviceRecordFile(EZDeviceRecordFile file){
        JSONObject result = new JSONObject();
        if(file != null) {
            // Uses the same truncating seconds conversion as cloud files. Only type and cameraType
            // are added besides the times.
            result.put("startTime",file.getStartTime().getTimeInMillis()/1000);  //视频录像开始时间，单位秒
            result.put("stopTime",file.getStopTime().getTimeInMillis()/1000);   //视频录像结束时间，单位秒

            result.put("type",file.getType());           //录像类型
            result.put("cameraType",file.getCameraType());           //设备类型
        }
        return result;
    }

    public static JSONArray convertEZDeviceRecordFiles(List<EZDeviceRecordFile> files){
        JSONArray array = new JSONArray();
        // As with cloud files, null or empty input gives an empty array, and null elements become
        // empty objects.
        if(files != null && files.size() > 0){
            for(EZDeviceRecordFile file: files){
                array.add(convertEZDeviceRecordFile(file));
            }
        }
        return array;
    }

}
