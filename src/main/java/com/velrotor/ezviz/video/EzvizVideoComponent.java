/*
 * Exposes an EZOpenSDK player to uni-app JavaScript as a native video component backed by an
 * EzvizVideoView host view. Nearly every JS method gets the player from the host view and does
 * nothing when no player has been created yet. Where a JS callback is given, the method reports a
 * boolean or value through it. Three flags record whether real play, playback or local recording
 * was started, so that releasePlayer, run on destroy and on activity destroy, can stop each of
 * them before the view releases the player. Times cross the bridge as epoch seconds and are
 * converted to Calendar milliseconds by multiplying by 1000.
 */
package com.velrotor.ezviz.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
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
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.Calendar;

/**
 * 萤石云视频组件
 */
public class EzvizVideoComponent extends UniComponent<EzvizVideoView> {
    /**
     * Each flag is set by its start method even when the player is missing or the start call
     * returned false, and is cleared by the matching stop method; releasePlayer reads all three.
     */
    private boolean isRealPlaying = false;//是否在实时预览
    private boolean isPlaybacking = false;//是否在回放
    private boolean isLocalRecording = false;//是否在录像

    public EzvizVideoComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public EzvizVideoView initComponentHostView(Context context) {
        // setComponent gives the view a reference back to this component.
        EzvizVideoView videoView = new EzvizVideoView(context);
        videoView.setComponent(this);
        // MATCH_PARENT on both axes makes the video view fill the area the component is given.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);
        return videoView;
    }

    @Override
    public void onActivityDestroy() {
        // Both teardown paths call releasePlayer, so it can run twice; on the second run the flags
        // are already cleared and only the host view's release repeats.
        super.onActivityDestroy();
        releasePlayer();
    }

    @Override
    public void destroy() {
        super.destroy();
        releasePlayer();
    }

    @Override
    public void createViewImpl() {
        super.createViewImpl();
        // The event is fired only after the super call has built the host view, so JS handlers
        // reacting to it can reach getHostView().
        fireEvent("onViewCreated");
    }

    /**
     * 设置回调
     */
    @UniJSMethod
    public void setHandler(final UniJSCallback callback) {
        // The callback is stored on the host view, not in this component.
        getHostView().setHandlerCallback(callback);
    }

    /**
     * 创建播放器
     */
    @UniJSMethod
    public void createPlayer(final String deviceSerial, final int cameraNo) {
        // Player creation is left to the host view; afterwards getVideoPlayer() returns the
        // player, and before that it returns null, which every player method below checks.
        getHostView().createPlayer(deviceSerial, cameraNo);
    }

    /**
     * 根据取流地址直接创建播放器
     */
    @UniJSMethod
    public void createPlayerWithUrl(final String url) {
        getHostView().createPlayerWithUrl(url);
    }

    /**
     * 通过UserId创建播放器
     */
    @UniJSMethod
    public void createPlayerWithUserId(final int userId, final int cameraNo, final int type) {
        getHostView().createPlayerWithUserId(userId, cameraNo, type);
    }

    /**
     * 释放播放器
     */
    @UniJSMethod
    public void releasePlayer() {
        // The stops run before the host view releases the player, in the order real play,
        // playback, recording; null callbacks mean no results are reported, and each stop clears
        // its own flag.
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

    /**
     * 设置播放秘钥(加密秘钥)，播放加密视频时使用
     */
    @UniJSMethod
    public void setPlayVerifyCode(final String code) {
        // Without a player the code is dropped silently, so it must be set after createPlayer.
        if (getHostView().getVideoPlayer() != null) {
            getHostView().getVideoPlayer().setPlayVerifyCode(code);
        }
    }

    /**
     * 开始播放
     */
    @UniJSMethod
    public void startRealPlay(UniJSCallback callback) {
        // success stays false when no player exists, but isRealPlaying is still set to true below.
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            success = getHostView().getVideoPlayer().startRealPlay();
        }
        isRealPlaying = true;
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 停止播放
     */
    @UniJSMethod
    public void stopRealPlay(UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            success = getHostView().getVideoPlayer().stopRealPlay();
        }
        isRealPlaying = false;
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 操控监控设备转动，云台控制
     */
    @UniJSMethod
    public void controlPTZ(final String deviceSerial, final int cameraNo, final int command, final int action, final int speed, final UniJSCallback jsCallback) {
        // A Handler built with no Looper argument binds to the Looper of the thread calling
        // controlPTZ, so jsCallback runs on that thread. msg.what is 1 for success and 0
        // otherwise.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (jsCallback != null) {
                    boolean success = msg.what == 1;
                    jsCallback.invoke(success);
                }
            }
        };
        // The SDK call runs on a new thread, and the result comes back only through the handler
        // message, never by a return value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int success = 0;
                try {
                    // The JS integers for command and action are mapped to SDK enums by
                    // EzvizManager before the call.
                    EZConstants.EZPTZCommand PTZCommand = EzvizManager.convertToEZPTZCommand(command);
                    EZConstants.EZPTZAction PTZAction = EzvizManager.convertToEZPTZAction(action);
                    //参数：设备序列号,通道号,PTZ指令,指令操作,速度
                    if (EZOpenSDK.getInstance().controlPTZ(deviceSerial, cameraNo, PTZCommand, PTZAction, speed)) {
                        success = 1;
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(success);
            }
        }).start();
    }

    /**
     * 设置视频清晰度
     */
    @UniJSMethod
    public void setVideoLevel(final String deviceSerial, final int cameraNo, final int videoLevel, final UniJSCallback jsCallback) {
        // Same pattern as controlPTZ: the message what value 1 becomes true, and 0 (failure or
        // exception) becomes false.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (jsCallback != null) {
                    boolean success = msg.what == 1;
                    jsCallback.invoke(success);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                int success = 0;
                try {
                    // The level integer is handed to the SDK unchanged; it is not checked here.
                    if (EZOpenSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, videoLevel)) {
                        success = 1;
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(success);
            }
        }).start();
    }

    /**
     * 设置只解码音频
     */
    @UniJSMethod
    public void setAudioOnly(boolean audioOnly) {
        if (getHostView().getVideoPlayer() != null) {
            getHostView().getVideoPlayer().setAudioOnly(audioOnly);
        }
    }

    /**
     * 电子放大
     */
    @UniJSMethod
    public void setDisplayRegion(long xRatio, long yRatio, long widthRatio, long heightRatio, UniJSCallback callback) {
        // The four ratios pass to the player unchanged; with no player the callback receives
        // false.
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            success = getHostView().getVideoPlayer().setDisplayRegion(xRatio, yRatio, widthRatio, heightRatio);
        }
        if (callback != null) {
            callback.invoke(success);
        }
    }

    @UniJSMethod
    public void setHard(boolean isHard) {
        // Forwards the flag as is and reports nothing back to JS.
        if (getHostView().getVideoPlayer() != null) {
            getHostView().getVideoPlayer().setHard(isHard);
        }
    }

    /**
     * 设置硬解码
     */
    @UniJSMethod
    public void setHardDecode(boolean enable) {
        if (getHostView().getVideoPlayer() != null) {
            getHostView().getVideoPlayer().setHardDecode(enable);
        }
    }

    /**
     * 获取是否全屏
     */
    @UniJSMethod
    public void isFullScreen(UniJSCallback callback) {
        boolean success = false;
        // Asks the host view directly, so this works even when no player has been created.
        success = getHostView().isFullScreen();
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 横屏操作
     */
    @UniJSMethod
    public void fullScreen() {
        getHostView().fullScreen();
    }

    /**
     * 竖屏操作
     */
    @UniJSMethod
    public void quitFullScreen() {
        getHostView().quitFullScreen();
    }

    /**
     * 回放进度控制
     */
    @UniJSMethod
    public void setPlaybackRate(int playbackRateCode, int progress, UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            // EzvizConverter maps the JS rate code to an SDK enum; progress is passed alongside it
            // untouched.
            EZConstants.EZPlaybackRate rate = EzvizConverter.convertToEZPlaybackRate(playbackRateCode);
            success = getHostView().getVideoPlayer().setPlaybackRate(rate, progress);
        }
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 开始回放（云存储）
     */
    @UniJSMethod
    public void startPlaybackFromCloud(JSONObject jsonObject, UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null && jsonObject != null) {
            // fastjson fills matching fields of the record from the JSON object; startTime and
            // stopTime are then set explicitly from seconds, replacing whatever the bulk
            // conversion set.
            EZCloudRecordFile recordFile = JSON.toJavaObject(jsonObject, EZCloudRecordFile.class);
            if (jsonObject.containsKey("startTime")) {
                Calendar calendar = Calendar.getInstance();
                // Seconds to milliseconds, e.g. 1,600,000,000 becomes 1,600,000,000,000 for
                // setTimeInMillis.
                calendar.setTimeInMillis(jsonObject.getLongValue("startTime") * 1000);
                recordFile.setStartTime(calendar);
            }
            if (jsonObject.containsKey("stopTime")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(jsonObject.getLongValue("stopTime") * 1000);
                recordFile.setStopTime(calendar);
            }
            success = getHostView().getVideoPlayer().startPlayback(recordFile);
        }
        // Set even when the player or the JSON was null, so a later releasePlayer will still call
        // stopPlayback.
        isPlaybacking = true;
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 开始回放（设备存储）
     */
    @UniJSMethod
    public void startPlaybackFromDevice(JSONObject jsonObject, UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            // Same conversion as the cloud variant, but producing an EZDeviceRecordFile for
            // device-stored recordings.
            EZDeviceRecordFile recordFile = JSON.toJavaObject(jsonObject, EZDeviceRecordFile.class);
            if (jsonObject.containsKey("startTime")) {
                Calendar calendar = Calendar.getInstance();
                // Both keys are optional; a missing key leaves that field as the JSON conversion
                // left it.
                calendar.setTimeInMillis(jsonObject.getLongValue("startTime") * 1000);
                recordFile.setStartTime(calendar);
            }
            if (jsonObject.containsKey("stopTime")) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(jsonObject.getLongValue("stopTime") * 1000);
                recordFile.setStopTime(calendar);
            }
            success = getHostView().getVideoPlayer().startPlayback(recordFile);
        }
        isPlaybacking = true;
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 开始回放（时间段回放）
     */
    @UniJSMethod
    public void startPlayback(long startTime, long stopTime, UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            Calendar startTimeCal = Calendar.getInstance();
            // Both bounds arrive as epoch seconds and are scaled to milliseconds before being
            // wrapped in Calendars.
            startTimeCal.setTimeInMillis(startTime * 1000);
            Calendar stopTimeCal = Calendar.getInstance();
            stopTimeCal.setTimeInMillis(stopTime * 1000);
            success = getHostView().getVideoPlayer().startPlayback(startTimeCal, stopTimeCal);
        }
        isPlaybacking = true;
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 回放拖动
     *
     * @param time 时间戳(秒)
     */
    @UniJSMethod
    public void seekPlayback(long time, UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            Calendar calendar = Calendar.getInstance();
            // The seek target is epoch seconds, e.g. 1,600,000,060 seeks to 1,600,000,060,000 ms.
            calendar.setTimeInMillis(time*1000);
            success = getHostView().getVideoPlayer().seekPlayback(calendar);
        }
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 继续回放
     */
    @UniJSMethod
    public void resumePlayback(UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            // Only forwards to the player; no playback flag changes here, unlike stop.
            success = getHostView().getVideoPlayer().resumePlayback();
        }
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 暂停回放
     */
    @UniJSMethod
    public void pausePlayback(UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            success = getHostView().getVideoPlayer().pausePlayback();
        }
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 停止回放
     */
    @UniJSMethod
    public void stopPlayback(UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            success = getHostView().getVideoPlayer().stopPlayback();
        }
        // Cleared whether or not the player's stop succeeded.
        isPlaybacking = false;
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 获取码流OSD时间日历
     */
    @UniJSMethod
    public void getOSDTime(UniJSCallback callback) {
        // Reported as 0 when there is no player.
        long timestamp = 0;
        if (getHostView().getVideoPlayer() != null) {
            Calendar time = getHostView().getVideoPlayer().getOSDTime();
            // Milliseconds are divided back to seconds with integer division, e.g.
            // 1,600,000,000,999 ms gives 1,600,000,000.
            timestamp = time.getTimeInMillis() / 1000;
        }
        if (callback != null) {
            callback.invoke(timestamp);
        }
    }

    /**
     * 获取播放端口
     */
    @UniJSMethod
    public void getPlayPort(UniJSCallback callback) {
        int port = 0;
        if (getHostView().getVideoPlayer() != null) {
            // 0 is reported when no player exists.
            port = getHostView().getVideoPlayer().getPlayPort();
        }
        if (callback != null) {
            callback.invoke(port);
        }
    }

    /**
     * 获取码流流量
     */
    @UniJSMethod
    public void getStreamFlow(UniJSCallback callback) {
        long length = 0;
        if (getHostView().getVideoPlayer() != null) {
            // Reported as 0 when no player exists; otherwise the player's value is passed through.
            length = getHostView().getVideoPlayer().getStreamFlow();
        }
        if (callback != null) {
            callback.invoke(length);
        }
    }

    /**
     * 开启对讲
     */
    @UniJSMethod
    public void startVoiceTalk(boolean isQuality) {
        if (getHostView().getVideoPlayer() != null) {
            // The boolean is forwarded as is; the outcome is not reported to JS.
            getHostView().getVideoPlayer().startVoiceTalk(isQuality);
        }
    }

    /**
     * 停止对讲
     */
    @UniJSMethod
    public void stopVoiceTalk() {
        if (getHostView().getVideoPlayer() != null) {
            getHostView().getVideoPlayer().stopVoiceTalk();
        }
    }

    /**
     * 设置是否对讲
     */
    @UniJSMethod
    public void setVoiceTalkStatus(boolean isEnable) {
        if (getHostView().getVideoPlayer() != null) {
            getHostView().getVideoPlayer().setVoiceTalkStatus(isEnable);
        }
    }

    /**
     * 开始本地录像
     */
    @UniJSMethod
    public void startLocalRecordWithFile(String recordFilePath, UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            // The path is passed straight to the player; isLocalRecording becomes true even if
            // this returned false.
            success = getHostView().getVideoPlayer().startLocalRecordWithFile(recordFilePath);
        }
        isLocalRecording = true;
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 结束本地录像
     */
    @UniJSMethod
    public void stopLocalRecord(UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            success = getHostView().getVideoPlayer().stopLocalRecord();
        }
        // Cleared regardless of the stop result, so releasePlayer will not try to stop it again.
        isLocalRecording = false;
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 截像
     */
    @UniJSMethod
    public void capturePicture(UniJSCallback callback) {
        String imgBase64 = null;
        if (getHostView().getVideoPlayer() != null) {
            // The captured bitmap is turned into a string by ConvertUtil; with no player the
            // callback receives null.
            Bitmap bitmap = getHostView().getVideoPlayer().capturePicture();
            imgBase64 = ConvertUtil.convertBitmap(bitmap);
        }
        if (callback != null) {
            callback.invoke(imgBase64);
        }
    }

    /**
     * 截像并保存到文件
     */
    @UniJSMethod
    public void capturePictureWithFile(String recordFilePath, UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            // This overload writes to the given path and returns an int code instead of a bitmap.
            int result = getHostView().getVideoPlayer().capturePicture(recordFilePath);
            // A code of 0 counts as success; any other value is reported as false.
            success = result == 0 ? true : false;
        }
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 获取是否启动扬声器
     */
    @UniJSMethod
    public void isSpeakerphoneOn(UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            // false is reported when no player exists.
            success = getHostView().getVideoPlayer().isSpeakerphoneOn();
        }
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 设置是否启动扬声器
     */
    @UniJSMethod
    public void setSpeakerphoneOn(boolean on) {
        if (getHostView().getVideoPlayer() != null) {
            getHostView().getVideoPlayer().setSpeakerphoneOn(on);
        }
    }

    /**
     * 开启声音
     */
    @UniJSMethod
    public void openSound(UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            // The player's boolean result is passed straight to the callback; false when there is
            // no player.
            success = getHostView().getVideoPlayer().openSound();
        }
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 关闭声音
     */
    @UniJSMethod
    public void closeSound(UniJSCallback callback) {
        boolean success = false;
        if (getHostView().getVideoPlayer() != null) {
            // Same as openSound; false when there is no player.
            success = getHostView().getVideoPlayer().closeSound();
        }
        if (callback != null) {
            callback.invoke(success);
        }
    }

    /**
     * 获取留言
     */
    @UniJSMethod
    public void getLeaveMessageData(JSONObject jsonObject, final UniJSCallback jsCallback) {
        if (getHostView().getVideoPlayer() != null) {
            // The message object is built from the JSON, and createTime and updateTime are then
            // reset from epoch seconds in the same way as playback times.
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
            // One callback object is both registered on the player and passed to the data request;
            // each delivery builds a JSON with type, raw data bytes, dataLen and msgID and invokes
            // jsCallback once.
            EZOpenSDKListener.EZLeaveMessageFlowCallback callback = new EZOpenSDKListener.EZLeaveMessageFlowCallback() {
                @Override
                public void onLeaveMessageFlowCallback(int type, byte[] data, int dataLen, String msgID) {
                    if (jsCallback != null) {
                        JSONObject json = new JSONObject();
                        json.put("type", type);
                        json.put("data", data);
                        json.put("dataLen", dataLen);
                        json.put("msgID", msgID);
                        jsCallback.invoke(json);
                    }
                }
            };
            getHostView().getVideoPlayer().setLeaveMessageFlowCallback(callback);
            getHostView().getVideoPlayer().getLeaveMessageData(ezLeaveMessage, callback);
        }
    }

    /**
     * 设置下载流推送
     */
    @UniJSMethod
    public void setStreamDownloadCallback(JSONObject jsonObject, final UniJSCallback jsCallback) {
        if (getHostView().getVideoPlayer() != null) {
            // The SDK's success string and error object are forwarded through CallbackUtil tagged
            // "onSuccess" or "onError"; nothing is registered when no player exists.
            getHostView().getVideoPlayer().setStreamDownloadCallback(new EZOpenSDKListener.EZStreamDownloadCallback() {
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
