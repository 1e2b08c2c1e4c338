/*
 * Exposes an EZVIZ video player to uni-app JavaScript as a native component, passing each JS call
 * to the EZPlayer held by the EzvizVideoPlayerView host view and reporting outcomes through
 * optional callbacks. The host view is created first and announces readiness with an
 * "onViewCreated" event. A player must then be made with one of the create methods before the
 * playback, recording, capture and sound calls do anything. With no player, those calls fall back
 * to false, 0 or null. Three flags track real play, playback and local recording, so that
 * releasePlayer and the destroy paths can stop whichever of these is active before the player is
 * released.
 */
package com.velrotor.ezviz.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZLeaveMessage;
import com.velrotor.ezviz.EzvizConverter;
import com.velrotor.ezviz.EzvizManager;
import com.velrotor.ezviz.util.CallbackUtil;
import com.velrotor.ezviz.util.ConvertUtil;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniVContainer;

import java.util.Calendar;

/**
 * Most JS methods follow one shape: fetch the player from the host view, call it only when
 * non-null, and pass the result to the callback only when one was given.
 */
public class EzvizVideoPlayerComponent extends UniVContainer<EzvizVideoPlayerView> {

    /**
     * Set by startRealPlay and cleared by stopRealPlay. releasePlayer reads it to decide whether
     * real play must be stopped first.
     */
    private boolean isRealPlaying = false;

    /**
     * Set by each of the three playback start methods and cleared by stopPlayback. releasePlayer
     * reads it so playback is stopped before release.
     */
    private boolean isPlaybacking = false;

    /**
     * Set by startLocalRecordWithFile and cleared by stopLocalRecord. releasePlayer reads it so
     * any local recording is stopped before the player goes away.
     */
    private boolean isLocalRecording = false;

    public EzvizVideoPlayerComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public EzvizVideoPlayerView initComponentHostView(Context context) {
        // The view keeps a reference back to this component and fills its parent, so player sizing
        // follows the component's layout box.
        EzvizVideoPlayerView videoPlayerView = new EzvizVideoPlayerView(context);
        videoPlayerView.setComponent(this);
        videoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The 100 ms delay lets the host view be attached before handleUniView runs. Only after
        // that is JS told through "onViewCreated" that create methods may be called.
        videoPlayerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getHostView().handleUniView();
                fireEvent("onViewCreated");
            }
        }, 100);
        return videoPlayerView;
    }

    @Override
    public void onActivityDestroy() {
        // The overlay is removed before the player is released, matching the order used in
        // destroy.
        super.onActivityDestroy();
        removePlayerTop();
        releasePlayer();
    }

    @Override
    public void destroy() {
        // Same teardown as onActivityDestroy, so the player is released whether the component or
        // its activity goes first.
        super.destroy();
        removePlayerTop();
        releasePlayer();
    }

    @UniJSMethod
    public void setPlayerTop() {
        getHostView().setPlayerTop();
    }

    @UniJSMethod
    public void removePlayerTop() {
        getHostView().removePlayerTop();
    }

    @UniJSMethod
    public void setHandler(final UniJSCallback jsCallback) {
        getHostView().setHandlerCallback(jsCallback);
    }

    @UniJSMethod
    public void createPlayer(String deviceSerial, int cameraNo) {
        getHostView().createPlayer(deviceSerial, cameraNo);
    }

    @UniJSMethod
    public void createPlayerWithUrl(String videoUrl) {
        getHostView().createPlayerWithUrl(videoUrl);
    }

    @UniJSMethod
    public void createPlayerWithUserId(int userId, int channelNo, int streamType) {
        getHostView().createPlayerWithUserId(userId, channelNo, streamType);
    }

    @UniJSMethod
    public void releasePlayer() {
        // Each active session is stopped with a null callback, so nothing is reported to JS. The
        // flags are cleared by those stop methods before the host view drops the player.
        if (isRealPlaying) {
            stopRealPlay(null);
        }
        if (isPlaybacking) {
            stopPlayback(null);
        }
        if (isLocalRecording) {
            stopLocalRecord(null);
        }
        getHostView().releasePlayer();
    }

    @UniJSMethod
    public void setPlayVerifyCode(String verifyCode) {
        // Any verification code is applied only if a player already exists; calling this before a
        // create method has no effect.
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            videoPlayer.setPlayVerifyCode(verifyCode);
        }
    }

    @UniJSMethod
    public void startRealPlay(UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // The returned result is sent to the callback, but the flag below is set whether or
            // not the start succeeded. releasePlayer will therefore still issue a stop.
            result = videoPlayer.startRealPlay();
        }
        isRealPlaying = true;
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void stopRealPlay(UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // The flag is cleared even when no player exists, so a later releasePlayer will not
            // try to stop real play again.
            result = videoPlayer.stopRealPlay();
        }
        isRealPlaying = false;
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void controlPTZ(final String deviceSerial, final int cameraNo, final int command, final int action, final int speed, final UniJSCallback jsCallback) {
        // The no-argument Handler binds to the calling thread's Looper. The callback thus runs on
        // that thread, not on the worker thread below.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (null != jsCallback) {
                    boolean result = msg.what == 1;
                    jsCallback.invoke(result);
                }
            }
        };

        // The SDK call runs on a new thread and its boolean outcome is passed back as msg.what: 1
        // for true, 0 for false. A BaseException leaves result at 0, so JS receives false for both
        // a refusal and an exception.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    // JS passes plain integers for command and action, and EzvizManager maps them
                    // to the SDK's PTZ enums before the call.
                    result = EZOpenSDK.getInstance().controlPTZ(deviceSerial, cameraNo, EzvizManager.convertToEZPTZCommand(command), EzvizManager.convertToEZPTZAction(action), speed) ? 1 : 0;
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(result);
            }
        }).start();
    }

    @UniJSMethod
    public void setVideoLevel(final String deviceSerial, final int cameraNo, final int videoLevel, final UniJSCallback jsCallback) {
        // Same pattern as controlPTZ: created on the calling thread so that jsCallback is invoked
        // there once the worker posts its message.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (null != jsCallback) {
                    boolean result = msg.what == 1;
                    jsCallback.invoke(result);
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    // A true result becomes what = 1 and a false result or a thrown BaseException
                    // becomes 0. The handler then reports true only for 1.
                    result = EZOpenSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, videoLevel) ? 1 : 0;
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(result);
            }
        }).start();
    }

    @UniJSMethod
    public void setAudioOnly(boolean audioOnly) {
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            videoPlayer.setAudioOnly(audioOnly);
        }
    }

    @UniJSMethod
    public void setDisplayRegion(long x, long y, long width, long height, UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // The four coordinates are passed through unchanged, and the player's boolean result
            // is what JS receives.
            result = videoPlayer.setDisplayRegion(x, y, width, height);
        }
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void setHard(boolean isHard) {
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            videoPlayer.setHard(isHard);
        }
    }

    @UniJSMethod
    public void setHardDecode(boolean enable) {
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            videoPlayer.setHardDecode(enable);
        }
    }

    @UniJSMethod
    public void fullScreen() {
        getHostView().fullScreen();
    }

    @UniJSMethod
    public void quitFullScreen() {
        getHostView().quitFullScreen();
    }


    @UniJSMethod
    public void setPlaybackRate(int rateMultiple, int syncShow, UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // rateMultiple is converted by EzvizConverter into the SDK's playback-rate value,
            // while syncShow is passed as given.
            result = videoPlayer.setPlaybackRate(EzvizConverter.convertToEZPlaybackRate(rateMultiple), syncShow);
        }
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void startPlaybackFromCloud(JSONObject jsonObject, UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer && null != jsonObject) {
            // fastjson maps matching keys onto the record file first. The two time fields are then
            // overwritten from seconds-based values, because JS sends epoch seconds and the
            // setters take a Calendar.
            EZCloudRecordFile recordFile = JSON.toJavaObject(jsonObject, EZCloudRecordFile.class);
            if (jsonObject.containsKey("startTime")) {
                Calendar calendar = Calendar.getInstance();
                // Seconds become milliseconds. For example, startTime 90 gives 90 × 1000 = 90000
                // ms. A missing key leaves whatever fastjson produced.
                calendar.setTimeInMillis(jsonObject.getLongValue("startTime") * 1000);
                recordFile.setStartTime(calendar);
            }
            if (jsonObject.containsKey("stopTime")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(jsonObject.getLongValue("stopTime") * 1000);
                recordFile.setStopTime(calendar);
            }
            result = videoPlayer.startPlayback(recordFile);
        }
        // Marked as playing back even when the player or jsonObject was null, so a later release
        // still calls stopPlayback.
        isPlaybacking = true;
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void startPlaybackFromDevice(JSONObject jsonObject, UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer && null != jsonObject) {
            // Same conversion as the cloud variant: fastjson fills the device record, then
            // startTime and stopTime, sent as epoch seconds, are replaced with Calendars built
            // from the seconds × 1000.
            EZDeviceRecordFile recordFile = JSON.toJavaObject(jsonObject, EZDeviceRecordFile.class);
            if (jsonObject.containsKey("startTime")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(jsonObject.getLongValue("startTime") * 1000);
                recordFile.setStartTime(calendar);
            }
            if (jsonObject.containsKey("stopTime")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(jsonObject.getLongValue("stopTime") * 1000);
                recordFile.setStopTime(calendar);
            }
            result = videoPlayer.startPlayback(recordFile);
        }
        isPlaybacking = true;
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void startPlayback(long start, long stop, UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(start * 1000);
            Calendar stopTime = Calendar.getInstance();
            stopTime.setTimeInMillis(stop * 1000);
            result = videoPlayer.startPlayback(startTime, stopTime);
        }
        isPlaybacking = true;
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void seekPlayback(long time, UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            Calendar calendar = Calendar.getInstance();
            // time is in seconds, like the playback start methods. For example, 120 becomes 120000
            // ms before seeking.
            calendar.setTimeInMillis(time * 1000);
            result = videoPlayer.seekPlayback(calendar);
        }
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void resumePlayback(UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            result = videoPlayer.resumePlayback();
        }
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void pausePlayback(UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            result = videoPlayer.pausePlayback();
        }
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void stopPlayback(UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            result = videoPlayer.stopPlayback();
        }
        // Cleared regardless of the stop result, so releasePlayer will not stop playback twice.
        isPlaybacking = false;
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void getOSDTime(UniJSCallback jsCallback) {
        long time = 0;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // The on-screen time is turned back into whole seconds by integer division. For
            // example, 1500 ms gives 1, which matches the seconds the playback methods accept.
            time = videoPlayer.getOSDTime().getTimeInMillis() / 1000;
        }
        if (null != jsCallback) {
            jsCallback.invoke(time);
        }
    }

    @UniJSMethod
    public void getPlayPort(UniJSCallback jsCallback) {
        int playPort = 0;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            playPort = videoPlayer.getPlayPort();
        }
        if (null != jsCallback) {
            jsCallback.invoke(playPort);
        }
    }

    @UniJSMethod
    public void getStreamFlow(UniJSCallback jsCallback) {
        long streamFlow = 0;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // The player's stream flow count is returned as is. 0 means either a zero count or
            // that no player exists.
            streamFlow = videoPlayer.getStreamFlow();
        }
        if (null != jsCallback) {
            jsCallback.invoke(streamFlow);
        }
    }

    @UniJSMethod
    public void startVoiceTalk(boolean isForLanOnly) {
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // These voice-talk calls report nothing back to JS. Without a player they are silently
            // ignored.
            videoPlayer.startVoiceTalk(isForLanOnly);
        }
    }

    @UniJSMethod
    public void stopVoiceTalk() {
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            videoPlayer.stopVoiceTalk();
        }
    }

    @UniJSMethod
    public void setVoiceTalkStatus(boolean isLocalHandleStatus) {
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            videoPlayer.setVoiceTalkStatus(isLocalHandleStatus);
        }
    }

    @UniJSMethod
    public void startLocalRecordWithFile(String filePath, UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // The recording path is passed straight to the player. The flag is set whether or not
            // recording started, so releasePlayer will still call stopLocalRecord.
            result = videoPlayer.startLocalRecordWithFile(filePath);
        }
        isLocalRecording = true;
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void stopLocalRecord(UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            result = videoPlayer.stopLocalRecord();
        }
        // Cleared even without a player, keeping releasePlayer from issuing a second stop.
        isLocalRecording = false;
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void capturePicture(UniJSCallback jsCallback) {
        String picBase64Data = null;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // The captured frame is encoded by ConvertUtil and sent as a string. JS gets null when
            // no player exists.
            Bitmap bitmap = videoPlayer.capturePicture();
            picBase64Data = ConvertUtil.convertBitmap(bitmap);
        }
        if (null != jsCallback) {
            jsCallback.invoke(picBase64Data);
        }
    }

    @UniJSMethod
    public void capturePictureWithFile(String filePath, UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // This overload returns an int status, and only 0 is reported as success. Any other
            // code becomes false.
            result = videoPlayer.capturePicture(filePath) == 0;
        }
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void isSpeakerphoneOn(UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // Only reads the speakerphone state. The matching setter below changes it without a
            // callback.
            result = videoPlayer.isSpeakerphoneOn();
        }
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void setSpeakerphoneOn(boolean on) {
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            videoPlayer.setSpeakerphoneOn(on);
        }
    }

    @UniJSMethod
    public void openSound(UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // openSound and closeSound both report the player's boolean result, or false without a
            // player.
            result = videoPlayer.openSound();
        }
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void closeSound(UniJSCallback jsCallback) {
        boolean result = false;
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            result = videoPlayer.closeSound();
        }
        if (null != jsCallback) {
            jsCallback.invoke(result);
        }
    }

    @UniJSMethod
    public void getLeaveMessageData(JSONObject jsonObject, final UniJSCallback jsCallback) {
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // The message fields come from the JSON. createTime and updateTime are then rebuilt
            // from epoch seconds × 1000 into Calendars, as in the playback methods.
            EZLeaveMessage ezLeaveMessage = JSON.toJavaObject(jsonObject, EZLeaveMessage.class);
            if (jsonObject.containsKey("createTime")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(jsonObject.getLongValue("createTime") * 1000);
                ezLeaveMessage.setCreateTime(calendar);
            }
            if (jsonObject.containsKey("updateTime")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(jsonObject.getLongValue("updateTime") * 1000);
                ezLeaveMessage.setUpdateTime(calendar);
            }
            // Each callback from the SDK forwards status as "type", the byte array as "data",
            // cacheLen as "dataLen" and id as "msgID" in a fresh JSONObject. This inner object
            // shadows the method parameter.
            EZOpenSDKListener.EZLeaveMessageFlowCallback callback = new EZOpenSDKListener.EZLeaveMessageFlowCallback() {
                @Override
                public void onLeaveMessageFlowCallback(int status, byte[] data, int cacheLen, String id) {
                    if (null != jsCallback) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", status);
                        jsonObject.put("data", data);
                        jsonObject.put("dataLen", cacheLen);
                        jsonObject.put("msgID", id);
                        jsCallback.invoke(jsonObject);
                    }
                }
            };
            // The same callback is registered on the player and also passed to the fetch call, so
            // both paths report through one JS callback.
            videoPlayer.setLeaveMessageFlowCallback(callback);
            videoPlayer.getLeaveMessageData(ezLeaveMessage, callback);
        }
    }

    @UniJSMethod
    public void setStreamDownloadCallback(JSONObject jsonObject, final UniJSCallback jsCallback) {
        EZPlayer videoPlayer = getHostView().getVideoPlayer();
        if (null != videoPlayer) {
            // The two outcomes are forwarded through CallbackUtil with the names "onSuccess" and
            // "onError", which lets one JS callback tell them apart. Nothing is registered when no
            // player exists.
            videoPlayer.setStreamDownloadCallback(new EZOpenSDKListener.EZStreamDownloadCallback() {
                @Override
                public void onSuccess(String s) {
                    CallbackUtil.onCallback("onSuccess", s, jsCallback);
                }

                @Override
                public void onError(EZOpenSDKListener.EZStreamDownloadError ezStreamDownloadError) {
                    CallbackUtil.onCallback("onError", ezStreamDownloadError, jsCallback);
                }
            });
        }
    }
}
