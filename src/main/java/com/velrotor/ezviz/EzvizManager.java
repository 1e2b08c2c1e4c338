/*
 * A lazily created singleton registers a one-shot receiver for the Ezviz OAuth success broadcast
 * and passes the SDK's access token to the script callback. The receiver field is the shared
 * state. Registering does nothing while a receiver is active, and unregistering clears the field
 * so a later login can register again. Static helpers map integer codes onto PTZ command and
 * action enums.
 */
package com.velrotor.ezviz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class EzvizManager {

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static EzvizManager instance;
    //登录广播
    private BroadcastReceiver mLoginResultReceiver = null;

    private EzvizManager() {
    }

    public static EzvizManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (EzvizManager.class) {
                if (instance == null) {
                    instance = new EzvizManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册登录广播
     */
    public void registerLoginResultReceiver(final Context context, final UniJSCallback jsCallback) {
        // While a receiver is registered, later calls return without registering anything, so only
        // the first caller's jsCallback receives the token.
        if (mLoginResultReceiver == null) {
            mLoginResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Other actions are ignored, and the receiver stays registered.
                    if ("com.videogo.action.OAUTH_SUCCESS_ACTION".equals(action)) {
                        if (jsCallback != null) {
                            // The access token object is converted with fastjson's JSON.toJSON
                            // before it is handed to the script.
                            jsCallback.invoke(JSON.toJSON(EZOpenSDK.getInstance().getEZAccessToken()));
                        }
                        // Unregisters after the first success, using the context given to
                        // onReceive. A later login needs another call to
                        // registerLoginResultReceiver.
                        unregisterLoginResultReceiver(context);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("com.videogo.action.OAUTH_SUCCESS_ACTION");
            context.registerReceiver(mLoginResultReceiver, intentFilter);
        }
    }

    /**
     * 注销注册登录广播
     */
    public void unregisterLoginResultReceiver(Context context) {
        if (mLoginResultReceiver != null) {
            // Setting the field to null lets the next registerLoginResultReceiver call create and
            // register a new receiver.
            context.unregisterReceiver(mLoginResultReceiver);
            mLoginResultReceiver = null;
        }
    }

    /**
     * 云台控制参数转换
     */
    public static EZConstants.EZPTZCommand convertToEZPTZCommand(int command) {
        // The codes are 0 up, 1 down, 2 left, 3 right, 8 zoom in and 9 zoom out. Any other code,
        // for example 4, falls back to up.
        if(command == 2) {
            return EZConstants.EZPTZCommand.EZPTZCommandLeft;
        } else if(command == 3) {
            return EZConstants.EZPTZCommand.EZPTZCommandRight;
        } else if(command == 0) {
            return EZConstants.EZPTZCommand.EZPTZCommandUp;
        } else if(command == 1) {
            return EZConstants.EZPTZCommand.EZPTZCommandDown;
        } else if(command == 8) {
            return EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
        } else if(command == 9) {
            return EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
        } else {
            return EZConstants.EZPTZCommand.EZPTZCommandUp;
        }
    }

    /**
     * 云台控制动作转换
     */
    public static EZConstants.EZPTZAction convertToEZPTZAction(int action) {
        // Only 1 starts the action. Every other value, including 0, stops it.
        if(action == 1) {
            return EZConstants.EZPTZAction.EZPTZActionSTART;
        } else {
            return EZConstants.EZPTZAction.EZPTZActionSTOP;
        }
    }

}
