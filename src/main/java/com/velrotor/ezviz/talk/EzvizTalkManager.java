/*
 * Holds one shared EZPlayer for voice talk and forwards its player messages to one script
 * callback. createPlayer builds the player only when none exists and attaches a Handler on the
 * main looper. The Handler sends message code 113 as "onPlaySuccess", 114 as "onPlayFail" with the
 * ErrorInfo, and any other code as "onPlayEvent" with its what and obj. Events go to whichever
 * callback is set when they are handled, so set it before starting.
 */
package com.velrotor.ezviz.talk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.velrotor.ezviz.util.CallbackUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class EzvizTalkManager {

    private static EzvizTalkManager instance = null;

    private EZPlayer mTalkPlayer = null;
    /**
     * Read each time a message is handled, so replacing it sends all later events to the new
     * callback.
     */
    private UniJSCallback mHandlerCallback = null; // 播放同步事件的回调函数

    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 113) {
                CallbackUtil.onKeepAliveCallback("onPlaySuccess", null, mHandlerCallback);
            } else if (msg.what == 114) {
                // Assumes that a message with code 114 carries an ErrorInfo in obj.
                CallbackUtil.onKeepAliveCallback("onPlayFail", JSON.toJSON((ErrorInfo)msg.obj), mHandlerCallback);
            } else {
                JSONObject data = new JSONObject();
                data.put("what", msg.what);
                data.put("obj", JSON.toJSON(msg.obj));
                CallbackUtil.onKeepAliveCallback("onPlayEvent", data, mHandlerCallback);
            }
            // Returning false lets the Handler's own handleMessage run after this one.
            return false;
        }
    });

    private EzvizTalkManager() {}

    public static EzvizTalkManager getInstance() {
        if (instance == null) {
            synchronized (EzvizTalkManager.class) {
                if (instance == null) {
                    instance = new EzvizTalkManager();
                }
            }
        }
        return instance;
    }

    public void createPlayer(String deviceSerial, int cameraNo) {
        // If a player already exists, a call with another serial or camera keeps the old player;
        // call releasePlayer first to switch.
        if (EzvizTalkManager.getInstance().getTalkPlayer() == null) {
            mTalkPlayer = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo);
            mTalkPlayer.setHandler(mHandler);
        }
    }

    public void releasePlayer() {
        if (mTalkPlayer != null) {
            mTalkPlayer.release();
            // Cleared so the next createPlayer builds a new player.
            mTalkPlayer = null;
        }
    }

    public EZPlayer getTalkPlayer() {
        return mTalkPlayer;
    }

    public void setHandlerCallback(UniJSCallback callback) {
        mHandlerCallback = callback;
    }
}
