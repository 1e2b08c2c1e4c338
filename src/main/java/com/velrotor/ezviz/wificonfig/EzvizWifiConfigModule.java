/*
 * Bridges the Wi-Fi provisioning SDK to uni-app scripts in four modes: AP, smart config, sound
 * wave and mixed. Each start method needs a non-null JSON object and an Activity context. It
 * converts the JSON into that mode's parameter class with fastjson, starts the mode on the
 * application context, and reports progress and failures through the one script callback. SDK
 * callbacks are re-posted to the UI thread before reaching CallbackUtil. The stop methods and the
 * two setters forward straight to EZWiFiConfigManager, and the module keeps no state of its own.
 */
package com.velrotor.ezviz.wificonfig;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ezviz.sdk.configwifi.EZWiFiConfigManager;
import com.ezviz.sdk.configwifi.ap.ApConfigParam;
import com.ezviz.sdk.configwifi.common.EZConfigWifiCallback;
import com.ezviz.sdk.configwifi.mixedconfig.MixedConfigParam;
import com.ezviz.sdk.configwifi.smartconfig.SmartConfigParam;
import com.ezviz.sdk.configwifi.soundwave.SoundWaveConfigParam;
import com.velrotor.ezviz.util.CallbackUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class EzvizWifiConfigModule extends UniModule {

    @UniJSMethod
    public void startAPConfigWifiWithSsid(JSONObject jsonObject, final UniJSCallback jsCallback) {
        // If either check fails, the method returns without starting anything and the callback is
        // never called, so scripts get no error for a null argument or a non-Activity context.
        if (jsonObject != null &&
                mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            // fastjson maps JSON keys onto ApConfigParam's properties by name, so the script
            // object must use those property names.
            ApConfigParam apConfigParam= JSON.toJavaObject(jsonObject,ApConfigParam.class);
            // The application context is passed to the SDK; the Activity itself is kept only to
            // post callbacks onto its UI thread.
            EZWiFiConfigManager.startAPConfig(activity.getApplication(), apConfigParam, new EZConfigWifiCallback() {
                @Override
                public void onInfo(final int code, final String message) {
                    // The base callback's own handling runs first, on the SDK's calling thread,
                    // before the reply is posted.
                    super.onInfo(code, message);
                    // The reply goes through the Activity's UI thread whatever thread the SDK
                    // calls from, so all script replies arrive on one thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object = new JSONObject();
                            // Info replies carry the keys code and message under the event name
                            // onInfo, while error replies use description instead of message, so
                            // scripts must read a different key for each event.
                            object.put("code", code);
                            object.put("message", message);
                            CallbackUtil.onCallback("onInfo", object, jsCallback);
                        }
                    });

                }

                @Override
                public void onError(final int code, final String description) {
                    super.onError(code, description);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object = new JSONObject();
                            object.put("code", code);
                            object.put("description", description);
                            CallbackUtil.onCallback("onError", object, jsCallback);
                        }
                    });

                }
            });
        }
    }

    @UniJSMethod
    public void stopAPConfig() {
        EZWiFiConfigManager.stopAPConfig();
    }

    @UniJSMethod
    public void startSmartConfig(JSONObject jsonObject, final UniJSCallback jsCallback) {
        if (jsonObject != null &&
                mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            SmartConfigParam smartConfigParam = JSON.toJavaObject(jsonObject, SmartConfigParam.class);

            EZWiFiConfigManager.startSmartConfig(activity.getApplication(), smartConfigParam, new EZConfigWifiCallback() {
                @Override
                public void onInfo(final int code, final String message) {
                    super.onInfo(code, message);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object = new JSONObject();
                            object.put("code", code);
                            object.put("message", message);
                            CallbackUtil.onCallback("onInfo", object, jsCallback);
                        }
                    });
                }

                @Override
                public void onError(final int code, final String description) {
                    super.onError(code, description);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object = new JSONObject();
                            object.put("code", code);
                            object.put("description", description);
                            CallbackUtil.onCallback("onError", object, jsCallback);
                        }
                    });
                }

            });
        }
    }

    @UniJSMethod
    public void stopSmartConfig() {
        EZWiFiConfigManager.stopSmartConfig();
    }

    @UniJSMethod
    public void startSoundWaveConfig(JSONObject jsonObject, final UniJSCallback jsCallback) {
        if (jsonObject != null &&
                mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();

            SoundWaveConfigParam soundWaveConfigParam = JSON.toJavaObject(jsonObject, SoundWaveConfigParam.class);

            EZWiFiConfigManager.startSoundWaveConfig(activity.getApplication(), soundWaveConfigParam, new EZConfigWifiCallback() {
                @Override
                public void onInfo(final int code, final String message) {
                    super.onInfo(code, message);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object = new JSONObject();
                            object.put("code", code);
                            object.put("message", message);
                            CallbackUtil.onCallback("onInfo", object, jsCallback);
                        }
                    });
                }

                @Override
                public void onError(final int code, final String description) {
                    super.onError(code, description);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object = new JSONObject();
                            object.put("code", code);
                            object.put("description", description);
                            CallbackUtil.onCallback("onError", object, jsCallback);
                        }
                    });
                }
            });
        }
    }

    @UniJSMethod
    public void stopSoundWaveConfig() {
        EZWiFiConfigManager.stopSoundWaveConfig();
    }

    @UniJSMethod
    public void startMixedConfig(JSONObject jsonObject, final UniJSCallback jsCallback) {
        if (jsonObject != null &&
                mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            MixedConfigParam mixedConfigParam=JSON.toJavaObject(jsonObject,MixedConfigParam.class);
            EZWiFiConfigManager.startMixedConfig(activity.getApplication(), mixedConfigParam, new EZConfigWifiCallback() {
                @Override
                public void onInfo(final int code, final String message) {
                    super.onInfo(code, message);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object = new JSONObject();
                            object.put("code", code);
                            object.put("message", message);
                            CallbackUtil.onCallback("onInfo", object, jsCallback);
                        }
                    });
                }

                @Override
                public void onError(final int code, final String description) {
                    super.onError(code, description);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object = new JSONObject();
                            object.put("code", code);
                            object.put("description", description);
                            CallbackUtil.onCallback("onError", object, jsCallback);
                        }
                    });
                }
            });
        }
    }

    @UniJSMethod
    public void stopMixedConfig() {
        EZWiFiConfigManager.stopMixedConfig();
    }

    /**
     * Forwards the address to the SDK unchanged, with no null or format check here.
     */
    @UniJSMethod
    public void setApiUrl(String apiUrl){
        EZWiFiConfigManager.setApiUrl(apiUrl);
    }
    /**
     * Forwards the logging switch to the SDK; the module keeps no copy of it.
     */
    @UniJSMethod
    public void showLog(boolean showLog){
        EZWiFiConfigManager.showLog(showLog);
    }
}
