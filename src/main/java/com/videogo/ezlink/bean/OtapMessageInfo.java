/*
 * Holds one message as flat fields and converts it to and from an org.json object whose keys equal
 * the field names. Every field starts non-null, most strings empty. sceneType, resourceId and
 * businessType have fixed defaults that parseFromJSONObj keeps when the input lacks their key.
 * Both conversions print any JSONException and return what they have built so far.
 */
package com.videogo.ezlink.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OtapMessageInfo {

    public int verifyFlag = 0;
    public int msgSeq = 0;
    public String modelType = "";
    public String methodType = "";
    public String sceneType = "iot";
    public String resourceId = "1";
    public String resourceType = "";
    public String domain = "";
    public String identifier = "";
    public String deviceSerial = "";
    public String subDeviceSerial = "";
    public String businessType = "model";
    public String businessId = "";
    public String body = "";

    /**
     * Leaves every field at its declared default.
     */
    public OtapMessageInfo(){

    }

    @Override
    public String toString() {
        return "OtapMessageInfo{" +
                "msgSeq='" + msgSeq + '\''+
                "modelType='" + modelType + '\'' +
                ", methodType='" + methodType + '\'' +
                ", sceneType='" + sceneType + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", domain='" + domain + '\'' +
                ", identifier='" + identifier + '\'' +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", subDeviceSerial='" + subDeviceSerial + '\'' +
                ", businessType='" + businessType + '\'' +
                ", businessId='" + businessId + '\'' +
                ", body='" + body + '\'' +
                '}';
    }

    /**
     * Writes thirteen keys, msgSeq as a JSON number and the rest as strings. A string field that a
     * caller has set to null is left out, since JSONObject.put with a null value removes the key.
     */
    public JSONObject toJSONObj() {
        JSONObject topObj = new JSONObject();
        try {
            topObj.put("msgSeq", msgSeq);
            topObj.put("modelType", modelType);
            topObj.put("methodType", methodType);
            topObj.put("sceneType", sceneType);
            topObj.put("resourceId", resourceId);
            topObj.put("resourceType", resourceType);
            topObj.put("domain", domain);
            topObj.put("identifier", identifier);
            topObj.put("deviceSerial", deviceSerial);
            topObj.put("subDeviceSerial", subDeviceSerial);
            topObj.put("businessType", businessType);
            topObj.put("businessId", businessId);
            topObj.put("body", body);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return topObj;
    }

    /**
     * Reads the same thirteen keys, assigning only those present; for example {"msgSeq":7} sets
     * msgSeq to 7 and keeps sceneType at "iot" and resourceId at "1".
     */
    public OtapMessageInfo parseFromJSONObj(JSONObject topObj){
        try {
            // getInt throws JSONException when msgSeq cannot be read as an int, which ends the
            // parse before any later key, so the remaining fields keep their old values.
            if (topObj.has("msgSeq")) {
                msgSeq = topObj.getInt("msgSeq");
            }

            if (topObj.has("modelType")) {
                modelType = topObj.getString("modelType");
            }

            if (topObj.has("methodType")) {
                methodType = topObj.getString("methodType");
            }

            if (topObj.has("sceneType")) {
                sceneType = topObj.getString("sceneType");
            }

            if (topObj.has("resourceId")) {
                resourceId = topObj.getString("resourceId");
            }

            if (topObj.has("resourceType")) {
                resourceType = topObj.getString("resourceType");
            }

            if (topObj.has("domain")) {
                domain = topObj.getString("domain");
            }

            if (topObj.has("identifier")) {
                identifier = topObj.getString("identifier");
            }

            if (topObj.has("deviceSerial")) {
                deviceSerial = topObj.getString("deviceSerial");
            }

            if (topObj.has("subDeviceSerial")) {
                subDeviceSerial = topObj.getString("subDeviceSerial");
            }

            if (topObj.has("businessType")) {
                businessType = topObj.getString("businessType");
            }

            if (topObj.has("businessId")) {
                businessId = topObj.getString("businessId");
            }

            if (topObj.has("body")) {
                body = topObj.getString("body");
            }

        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // Returns this, so parsing can be chained onto construction.
        return this;
    }

}
