/*
 * Holds the pairing result and attributes of one device as public fields, and moves them between
 * instances and org.json objects. copyFrom, toJSONObj and parseFromJSONObj each handle the same
 * twenty-three fields, the JSON ones under keys equal to the field names. JSON written by one
 * instance can therefore be parsed into another or copied across. isPaired, mainUserVerifyState,
 * isDeviceOnline and oneLocalKey are touched by none of the three and keep their own values. Both
 * conversions print any JSONException and return the partial result.
 */
package com.videogo.ezlink.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PairDeviceInfo {
    public int pairResult = 0;
    public String deviceSerial = "";
    public String deviceGroupID = "";
    public int deviceType = 0;
    public int deviceEncType = 0;
    public int isLowPower = 0;
    public int deviceMaxActLimit = 0; /*最大激活个数限制*/
    public String deviceIP = "";
    public String deviceLocalKey = "";
    public String deviceModel = "";
    public String deviceVendor = "";
    public String deviceVerifyCode = "";
    public String deviceCategory = "";
    public int deviceSdkVersion = 0;
    public int isPaired = 0;
    public String mainUserVerifyState = "";


    /**
     * deviceVersion, deviceMac, deviceRand and deviceNetSeg start null rather than empty, unlike
     * the other strings. Because JSONObject.put with a null value stores nothing, toJSONObj omits
     * those keys until they are set.
     */
    public String deviceVersion;
    public String deviceOneLocalKey = "";
    public int deviceRoleType = 0;
    public boolean isDeviceOnline = true;
    public String oneLocalKey = "";
    public String deviceMac;
    public String deviceRand;   //设备随机码
    public String deviceNetSeg; //设备所处网段

    public int version = 0;

    public int timeInSec = 0;
    /**
     * timeInSec and timeInMill are separate ints, each copied, written and parsed on its own;
     * neither is derived from the other in this class.
     */
    public int timeInMill = 0;


    /**
     * Leaves every field at its declared default: zeros, empty strings, the four null strings, and
     * isDeviceOnline true.
     */
    public PairDeviceInfo(){

    }

    /**
     * Assigns field by field from the argument, so afterwards both objects refer to the same
     * String instances. A null argument throws NullPointerException at the first read, before
     * anything is assigned.
     */
    public void copyFrom(PairDeviceInfo pairDeviceInfo) {
        this.pairResult = pairDeviceInfo.pairResult;
        this.deviceSerial = pairDeviceInfo.deviceSerial;
        this.deviceGroupID = pairDeviceInfo.deviceGroupID;
        this.deviceRoleType = pairDeviceInfo.deviceRoleType;
        this.deviceType = pairDeviceInfo.deviceType;
        this.deviceEncType = pairDeviceInfo.deviceEncType;
        this.isLowPower = pairDeviceInfo.isLowPower;
        this.deviceMaxActLimit = pairDeviceInfo.deviceMaxActLimit;
        this.deviceIP = pairDeviceInfo.deviceIP;
        this.deviceLocalKey = pairDeviceInfo.deviceLocalKey;
        this.deviceModel = pairDeviceInfo.deviceModel;
        this.deviceVendor = pairDeviceInfo.deviceVendor;
        this.deviceVerifyCode = pairDeviceInfo.deviceVerifyCode;
        this.deviceCategory = pairDeviceInfo.deviceCategory;
        this.deviceVersion = pairDeviceInfo.deviceVersion;
        this.deviceOneLocalKey = pairDeviceInfo.deviceOneLocalKey;
        this.deviceMac = pairDeviceInfo.deviceMac;
        this.deviceRand = pairDeviceInfo.deviceRand;
        this.deviceNetSeg = pairDeviceInfo.deviceNetSeg;
        this.deviceSdkVersion = pairDeviceInfo.deviceSdkVersion;
        this.version = pairDeviceInfo.version;
        this.timeInSec = pairDeviceInfo.timeInSec;
        this.timeInMill = pairDeviceInfo.timeInMill;
    }

    /**
     * Puts int fields as JSON numbers and string fields as strings. For a fresh instance this
     * gives nineteen keys: the twenty-three handled fields less the four that start null. The
     * catch is there because put declares the checked JSONException.
     */
    public JSONObject toJSONObj() {
        JSONObject topObj = new JSONObject();
        try {
            topObj.put("pairResult", pairResult);
            topObj.put("deviceSerial", deviceSerial);
            topObj.put("deviceGroupID", deviceGroupID);
            topObj.put("deviceRoleType", deviceRoleType);
            topObj.put("deviceType", deviceType);
            topObj.put("deviceEncType", deviceEncType);
            topObj.put("isLowPower", isLowPower);
            topObj.put("deviceMaxActLimit", deviceMaxActLimit);
            topObj.put("deviceIP", deviceIP);
            topObj.put("deviceLocalKey", deviceLocalKey);

            topObj.put("deviceModel", deviceModel);
            topObj.put("deviceVendor", deviceVendor);
            topObj.put("deviceVerifyCode", deviceVerifyCode);
            topObj.put("deviceCategory", deviceCategory);
            topObj.put("deviceVersion", deviceVersion);
            topObj.put("deviceOneLocalKey", deviceOneLocalKey);
            topObj.put("deviceMac", deviceMac);
            topObj.put("deviceSdkVersion", deviceSdkVersion);
            topObj.put("deviceRand", deviceRand);
            topObj.put("deviceNetSeg", deviceNetSeg);
            topObj.put("version", version);
            topObj.put("timeInSec", timeInSec);
            topObj.put("timeInMill", timeInMill);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return topObj;
    }

    /**
     * Assigns only fields whose key is present and leaves the rest as they were. For example,
     * parsing {"pairResult":1,"deviceSerial":"A1"} into a fresh instance sets those two, leaving
     * deviceMac null and deviceType 0.
     */
    public PairDeviceInfo parseFromJSONObj(JSONObject topObj){
        try {
            // A value that getInt cannot turn into an int throws JSONException, ending the parse
            // at that key. Fields assigned before it keep their new values, and all later ones
            // keep their old values.
            if(topObj.has("pairResult")){
                pairResult = topObj.getInt("pairResult");
            }

            if(topObj.has("deviceSerial")){
                deviceSerial = topObj.getString("deviceSerial");
            }

            if(topObj.has("deviceGroupID")){
                deviceGroupID = topObj.getString("deviceGroupID");
            }

            if (topObj.has("deviceRoleType")) {
                deviceRoleType = topObj.getInt("deviceRoleType");
            }

            if(topObj.has("deviceType")){
                deviceType = topObj.getInt("deviceType");
            }

            if(topObj.has("deviceEncType")){
                deviceEncType = topObj.getInt("deviceEncType");
            }

            if(topObj.has("isLowPower")){
                isLowPower = topObj.getInt("isLowPower");
            }

            if(topObj.has("deviceMaxActLimit")){
                deviceMaxActLimit = topObj.getInt("deviceMaxActLimit");
            }

            if(topObj.has("deviceIP")){
                deviceIP = topObj.getString("deviceIP");
            }

            if(topObj.has("deviceLocalKey")){
                deviceLocalKey = topObj.getString("deviceLocalKey");
            }

            if(topObj.has("deviceModel")){
                deviceModel = topObj.getString("deviceModel");
            }

            if(topObj.has("deviceVendor")){
                deviceVendor = topObj.getString("deviceVendor");
            }

            if(topObj.has("deviceVerifyCode")){
                deviceVerifyCode = topObj.getString("deviceVerifyCode");
            }

            if(topObj.has("deviceCategory")){
                deviceCategory = topObj.getString("deviceCategory");
            }

            if(topObj.has("deviceVersion")){
                deviceVersion = topObj.getString("deviceVersion");
            }

            if(topObj.has("deviceOneLocalKey")){
                deviceOneLocalKey = topObj.getString("deviceOneLocalKey");
            }

            if(topObj.has("deviceMac")){
                deviceMac = topObj.getString("deviceMac");
            }

            if(topObj.has("deviceRand")){
                deviceRand = topObj.getString("deviceRand");
            }

            if(topObj.has("deviceNetSeg")){
                deviceNetSeg = topObj.getString("deviceNetSeg");
            }

            if(topObj.has("deviceSdkVersion")){
                deviceSdkVersion = topObj.getInt("deviceSdkVersion");
            }

            if(topObj.has("version")){
                version = topObj.getInt("version");
            }

            if(topObj.has("timeInSec")){
                timeInSec = topObj.getInt("timeInSec");
            }

            if(topObj.has("timeInMill")){
                timeInMill = topObj.getInt("timeInMill");
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // Returns this, so a freshly built instance can be parsed in one expression.
        return this;
    }

    @Override
    public String toString() {
        // Builds one line from twenty-four of the fields. A null string field prints as the text
        // null, and values are not escaped, so a value containing a quote is printed as it is.
        return "PairDeviceInfo{" +
                "deviceType=" + deviceType +
                ", deviceEncType=" + deviceEncType +
                ", isLowPower=" + isLowPower +
                ", deviceSdkVersion=" + deviceSdkVersion +
                ", pairResult='" + pairResult + '\'' +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceVendor='" + deviceVendor + '\'' +
                ", deviceVerifyCode='" + deviceVerifyCode + '\'' +
                ", deviceCategory='" + deviceCategory + '\'' +
                ", deviceGroupID='" + deviceGroupID + '\'' +
                ", deviceIP='" + deviceIP + '\'' +
                ", deviceLocalKey='" + deviceLocalKey + '\''  +
                ", deviceOneLocalKey='" + deviceOneLocalKey + '\'' +
                ", deviceRoleType=" + deviceRoleType +
                ", deviceMaxActLimit=" + deviceMaxActLimit +
                ", isDeviceOnline=" + isDeviceOnline +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceRand='" + deviceRand + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceNetSeg='" + deviceNetSeg + '\''+
                ", version='" + version + '\''+
                ", timeInSec='" + timeInSec + '\''+
                ", timeInMill='" + timeInMill + '\''+
                '}';
    }
}
