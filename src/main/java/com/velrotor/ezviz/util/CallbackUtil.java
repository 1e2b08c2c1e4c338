/*
 * Builds a fastjson object and hands it to a uni-app JS callback. A null callback makes every
 * method do nothing, and null data leaves the data key out. The overloads differ only in the key
 * of their first argument: code, result or type.
 */
package com.velrotor.ezviz.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class CallbackUtil {

    public static void onCallback(int code, Object data, UniJSCallback callback) {
        if (null != callback) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            if (null != data) {
                result.put("data", data);
            }
            callback.invoke(result);
        }
    }

    public static void onCallback(boolean result, Object data, UniJSCallback callback) {
        if (null != callback) {
            JSONObject object = new JSONObject();
            object.put("result", result);
            if (null != data) {
                object.put("data", data);
            }
            callback.invoke(object);
        }
    }

    public static void onCallback(String type, Object data, UniJSCallback callback) {
        if (null != callback) {
            JSONObject object = new JSONObject();
            object.put("type", type);
            if (null != data) {
                object.put("data", data);
            }
            callback.invoke(object);
        }
    }

    public static void onKeepAliveCallback(String type, Object data, UniJSCallback callback) {
        if (null != callback) {
            JSONObject object = new JSONObject();
            object.put("type", type);
            if (null != data) {
                object.put("data", data);
            }
            // invokeAndKeepAlive keeps the JS callback registered so it can fire again, while the
            // other methods use the one-shot invoke.
            callback.invokeAndKeepAlive(object);
        }
    }
}
