/*
 * Exposes the device-side SDK to uni-app scripts: it sets the encryption type, searches the local
 * network for devices, activates a device, and logs in to or out of a device. Search results go to
 * a keep-alive callback, so one script function can receive every device found. Activation runs on
 * a new thread and its result is posted back on the UI thread. The two methods that need an
 * Activity do nothing, and never call back, when the module's context is not one.
 */
package com.velrotor.ezviz.device;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.ezviz.hcnetsdk.EZLoginDeviceInfo;
import com.ezviz.hcnetsdk.EZSADPDeviceInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZHCNetDeviceSDK;
import com.velrotor.ezviz.EzvizConverter;
import com.velrotor.ezviz.util.CallbackUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class EzvizDeviceModule extends UniModule {

    @UniJSMethod
    public void setEncryptType(int type) {
        // The script's int is mapped by EzvizConverter to the SDK's encrypt type before it is
        // applied.
        EZHCNetDeviceSDK.getInstance().setEncryptType(EzvizConverter.convertToEZEncryptType(type));
    }

    @UniJSMethod
    public void startLocalSearch(UniJSCallback callback) {
        // The Activity is needed to move each result onto the UI thread; without one, no search
        // starts.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            final UniJSCallback jsCallback = callback;
            EZHCNetDeviceSDK.getInstance().startLocalSearch(new EZHCNetDeviceSDK.SadpDeviceFoundListener() {

                @Override
                public void onDeviceFound(final EZSADPDeviceInfo deviceInfo) {
                    if (jsCallback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The keep-alive callback lets the same script function fire once
                                // per device, tagged "onDeviceFound", with the device info
                                // converted to JSON.
                                CallbackUtil.onKeepAliveCallback("onDeviceFound", JSON.toJSON(deviceInfo), jsCallback);
                            }
                        });
                    }
                }
            });
        }

    }

    @UniJSMethod
    public void stopLocalSearch(UniJSCallback callback) {
        // The SDK's result is passed straight back so the script can see whether stopping
        // succeeded.
        Boolean success = EZHCNetDeviceSDK.getInstance().stopLocalSearch();
        if (callback != null) {
            callback.invoke(success);
        }
    }

    @UniJSMethod
    public void activeDeviceWithSerial(final String deviceSerial, final String pwd, UniJSCallback callback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            final UniJSCallback jsCallback = callback;

            // Activation runs on its own thread so the calling thread is not held while the SDK
            // call runs. The returned code is then sent back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Integer ret = EZHCNetDeviceSDK.getInstance().activeDeviceWithSerial(deviceSerial, pwd);
                    if (jsCallback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                jsCallback.invoke(ret);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @UniJSMethod
    public void loginDeviceWithUerName(String deviceIP, String userName, String password, int serverPort, UniJSCallback callback) {
        EZLoginDeviceInfo loginDeviceInfo = null;
        // A BaseException is only logged, leaving loginDeviceInfo null. The callback still fires,
        // but with no login info.
        try {
            loginDeviceInfo = EZHCNetDeviceSDK.getInstance().loginDeviceWithUerName(deviceIP, userName, password, serverPort);
        } catch (BaseException e) {
            e.printStackTrace();
        }

        if (callback != null) {
            callback.invoke(JSON.toJSON(loginDeviceInfo));
        }
    }

    @UniJSMethod
    public void logoutDeviceWithUserId(int userId, UniJSCallback callback) {
        // The result is returned as-is; userId is expected to come from the login info.
        Boolean success = EZHCNetDeviceSDK.getInstance().logoutDeviceWithUserId(userId);
        if (callback != null) {
            callback.invoke(success);
        }
    }

}
