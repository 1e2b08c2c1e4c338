/*
 * Each call reads or changes in-memory state over SimulatedCameras, while the real player pulls
 * the stream from the device or cloud and draws it on its surface.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorOpenSDKProxy;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZLeaveMessage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.Calendar;

/**
 * Stand-in for the EZVIZ open SDK (no registry serves it): a player of one simulated camera (by
 * serial, by LAN login, or by stream URL). It streams nothing; it keeps what a real player would
 * (live or playback, position, sound, talk, recording, bytes received) and posts the SDK's
 * messages to its Handler: 102/103 live play, 134 "width:height", 205/206 playback, 113/114 talk.
 * A player of an added device needs the device's verify code; a recording holds the bytes
 * "received" while it ran.
 */
public class EZPlayer {
    static final int MSG_REALPLAY_SUCCESS = 102;
    static final int MSG_REALPLAY_FAIL = 103;
    static final int MSG_TALK_SUCCESS = 113;
    static final int MSG_TALK_FAIL = 114;
    static final int MSG_VIDEO_SIZE_CHANGED = 134;
    static final int MSG_PLAYBACK_SUCCESS = 205;
    static final int MSG_PLAYBACK_FAIL = 206;
    private static final int IDLE = 0;
    private static final int LIVE = 1;
    private static final int PLAYBACK = 2;
    /** Decoder ports in use, one per streaming player. */
    private static final BitSet PORTS = new BitSet();

    private final String mDeviceSerial;
    private final String mUrl;
    private final int mUserId;
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    private String mVerifyCode;
    private int mMode = IDLE;
    private int mPort = -1;
    private long mStreamFlow;
    private long mStreamSince;
    private long mPlaybackStart;
    private long mPlaybackStop;
    private long mPosition;
    private long mPositionAt;
    private float mSpeed = 1;
    private boolean mPaused;
    private boolean mSound;
    private boolean mSpeakerphoneOn;
    private boolean mTalking;
    private boolean mLocalTalkStatus;
    private boolean mAudioOnly;
    private boolean mHard;
    private boolean mHardDecode;
    private String mRecordPath;
    private long mRecordFrom;
    private EZOpenSDKListener.EZStreamDownloadCallback mStreamDownloadCallback;
    private EZOpenSDKListener.EZLeaveMessageFlowCallback mLeaveMessageFlowCallback;

    EZPlayer(String deviceSerial, String url, int userId) {
        mDeviceSerial = deviceSerial;
        mUrl = url;
        mUserId = userId;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The holder is only stored and nothing is drawn on it, while the real player renders the
     * video onto this surface.
     */
    public void setSurfaceHold(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    public void setAudioOnly(boolean audioOnly) {
        mAudioOnly = audioOnly;
    }

    public void setHard(boolean hard) {
        mHard = hard;
    }

    public void setHardDecode(boolean hardDecode) {
        mHardDecode = hardDecode;
    }

    public boolean startRealPlay() {
        ErrorInfo error = checkSource();
        if (error != null) {
            post(MSG_REALPLAY_FAIL, error);
            return false;
        }
        startStream(LIVE);
        post(MSG_REALPLAY_SUCCESS, null);
        postVideoSize();
        return true;
    }

    public boolean stopRealPlay() {
        return mMode == LIVE && endStream();
    }

    public boolean startPlayback(EZCloudRecordFile file) {
        return startPlayback(file.getStartTime(), file.getStopTime(), false);
    }

    public boolean startPlayback(EZDeviceRecordFile file) {
        return startPlayback(file.getStartTime(), file.getStopTime(), true);
    }

    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        return startPlayback(startTime, stopTime, true);
    }

    public boolean seekPlayback(Calendar time) {
        if (mMode != PLAYBACK || time == null || time.getTimeInMillis() < mPlaybackStart || time.getTimeInMillis() > mPlaybackStop) {
            return false;
        }
        mPosition = time.getTimeInMillis();
        mPositionAt = System.currentTimeMillis();
        return true;
    }

    public boolean pausePlayback() {
        if (mMode != PLAYBACK || mPaused) {
            return false;
        }
        mPosition = position();
        mPaused = true;
        return true;
    }

    public boolean resumePlayback() {
        if (mMode != PLAYBACK || !mPaused) {
            return false;
        }
        mPositionAt = System.currentTimeMillis();
        mPaused = false;
        return true;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate, int progress) {
        if (mMode != PLAYBACK || rate == null) {
            return false;
        }
        mPosition = position();
        mPositionAt = System.currentTimeMillis();
        mSpeed = rate.speed;
        return true;
    }

    public boolean stopPlayback() {
        return mMode == PLAYBACK && endStream();
    }

    /** Live: now; playback: the position in the recording; otherwise the epoch. */
    public Calendar getOSDTime() {
        long time = mMode == LIVE ? System.currentTimeMillis() : mMode == PLAYBACK ? position() : 0;
        return EZOpenSDK.calendar(time);
    }

    public int getPlayPort() {
        return mPort;
    }

    public long getStreamFlow() {
        if (mMode == IDLE) {
            return mStreamFlow;
        }
        return mStreamFlow + (System.currentTimeMillis() - mStreamSince) * SimulatedCameras.LEVELS[videoLevel()][2] / 1000;
    }

    /** The region is in percent of the picture. */
    public boolean setDisplayRegion(long x, long y, long width, long height) {
        // Only the region's bounds are checked and the view stays as it is, while the real player
        // zooms the display into that region.
        return mMode != IDLE && x >= 0 && y >= 0 && width > 0 && height > 0 && x + width <= 100 && y + height <= 100;
    }

    /** Sound is heard while the player streams or talks. */
    public boolean openSound() {
        // Only a flag is set and no audio plays, while the real player starts the stream's sound.
        mSound = mMode != IDLE || mTalking;
        return mSound;
    }

    public boolean closeSound() {
        mSound = false;
        return mMode != IDLE || mTalking;
    }

    public void setSpeakerphoneOn(boolean on) {
        mSpeakerphoneOn = on;
    }

    public boolean isSpeakerphoneOn() {
        return mSpeakerphoneOn;
    }

    /**
     * isForLanOnly is ignored and no microphone or speaker is opened, while the real call sets up
     * two-way audio with the device.
     */
    public boolean startVoiceTalk(boolean isForLanOnly) {
        ErrorInfo error = checkSource();
        if (error == null && mUrl != null) {
            error = ErrorOpenSDKProxy.getInstance().getErrorInfo(35, 3501);
        }
        if (error != null) {
            post(MSG_TALK_FAIL, error);
            return false;
        }
        mTalking = true;
        post(MSG_TALK_SUCCESS, null);
        return true;
    }

    public boolean stopVoiceTalk() {
        boolean talking = mTalking;
        mTalking = false;
        return talking;
    }

    public void setVoiceTalkStatus(boolean isLocalHandleStatus) {
        mLocalTalkStatus = isLocalHandleStatus;
    }

    /** A frame of the video: a picture of the video's size, or null while nothing plays. */
    public Bitmap capturePicture() {
        // The bitmap is a flat fill of the level's size, dark grey live and lighter grey in
        // playback, not a decoded frame as the real player gives.
        if (mMode == IDLE || mAudioOnly) {
            return null;
        }
        int[] level = SimulatedCameras.LEVELS[videoLevel()];
        Bitmap bitmap = Bitmap.createBitmap(level[0], level[1], Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(mMode == LIVE ? Color.DKGRAY : Color.GRAY);
        return bitmap;
    }

    public int capturePicture(String path) {
        Bitmap bitmap = capturePicture();
        if (bitmap == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    public boolean startLocalRecordWithFile(String path) {
        if (mMode == IDLE || mRecordPath != null || TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            new FileOutputStream(path).close();
        } catch (IOException e) {
            return false;
        }
        mRecordPath = path;
        mRecordFrom = getStreamFlow();
        return true;
    }

    /** Writes the bytes received since the start of the recording, then tells the download callback. */
    public boolean stopLocalRecord() {
        if (mRecordPath == null) {
            return false;
        }
        String path = mRecordPath;
        mRecordPath = null;
        boolean written;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The file gets only zero bytes, as many as the stream flow grew since recording
            // began, while the real SDK writes recorded video; for example, level 1 for 2 seconds
            // gives 2 × 65536 = 131072 bytes.
            out.write(new byte[(int) (getStreamFlow() - mRecordFrom)]);
            written = true;
        } catch (IOException e) {
            written = false;
        }
        if (mStreamDownloadCallback != null) {
            if (written) {
                mStreamDownloadCallback.onSuccess(path);
            } else {
                mStreamDownloadCallback.onError(EZOpenSDKListener.EZStreamDownloadError.ERROR_WRITE_FILE);
            }
        }
        return written;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        mStreamDownloadCallback = callback;
    }

    public void setLeaveMessageFlowCallback(EZOpenSDKListener.EZLeaveMessageFlowCallback callback) {
        mLeaveMessageFlowCallback = callback;
    }

    /** Reads a voice message of the device from a worker thread: one chunk of 160 bytes a second, then the end. */
    public void getLeaveMessageData(final EZLeaveMessage message, EZOpenSDKListener.EZLeaveMessageFlowCallback callback) {
        final EZOpenSDKListener.EZLeaveMessageFlowCallback flowCallback = callback != null ? callback : mLeaveMessageFlowCallback;
        final boolean readable = checkSource() == null && mUrl == null && message != null && !TextUtils.isEmpty(message.msgId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msgId = message != null ? message.msgId : null;
                if (!readable) {
                    flowCallback.onLeaveMessageFlowCallback(-1, null, 0, msgId);
                    return;
                }
                // Each chunk is 160 zero bytes, one per second of the message's duration, while
                // the real SDK delivers the message's recorded audio.
                for (int second = 0; second < message.duration; second++) {
                    flowCallback.onLeaveMessageFlowCallback(0, new byte[160], 160, msgId);
                }
                flowCallback.onLeaveMessageFlowCallback(1, null, 0, msgId);
            }
        }).start();
    }

    public void release() {
        endStream();
        mTalking = false;
        mHandler = null;
    }

    private boolean startPlayback(Calendar startTime, Calendar stopTime, boolean fromDevice) {
        ErrorInfo error = checkSource();
        SimulatedCameras.Camera camera = camera();
        long start = startTime != null ? startTime.getTimeInMillis() : 0;
        long stop = stopTime != null ? stopTime.getTimeInMillis() : 0;
        if (error == null && (camera == null || SimulatedCameras.recordings(start, stop, fromDevice ? camera.storageFormattedAt : 0).isEmpty())) {
            error = ErrorOpenSDKProxy.getInstance().getErrorInfo(31, 3101);
        }
        if (error != null) {
            post(MSG_PLAYBACK_FAIL, error);
            return false;
        }
        startStream(PLAYBACK);
        mPlaybackStart = Math.max(start, fromDevice ? camera.storageFormattedAt : 0);
        mPlaybackStop = stop;
        mPosition = mPlaybackStart;
        mPositionAt = System.currentTimeMillis();
        mSpeed = 1;
        mPaused = false;
        post(MSG_PLAYBACK_SUCCESS, null);
        postVideoSize();
        return true;
    }

    private long position() {
        if (mPaused) {
            return mPosition;
        }
        return Math.min(mPlaybackStop, mPosition + (long) ((System.currentTimeMillis() - mPositionAt) * mSpeed));
    }

    private void startStream(int mode) {
        endStream();
        synchronized (PORTS) {
            mPort = PORTS.nextClearBit(0);
            PORTS.set(mPort);
        }
        mMode = mode;
        mStreamSince = System.currentTimeMillis();
    }

    private boolean endStream() {
        if (mMode == IDLE) {
            return false;
        }
        if (mRecordPath != null) {
            stopLocalRecord();
        }
        mStreamFlow = getStreamFlow();
        mMode = IDLE;
        mSound = false;
        synchronized (PORTS) {
            PORTS.clear(mPort);
        }
        mPort = -1;
        return true;
    }

    /** The camera behind this player, or null for a URL or an unknown device. */
    private SimulatedCameras.Camera camera() {
        if (mUserId > 0) {
            return SimulatedCameras.session(mUserId);
        }
        SimulatedCameras.Camera camera = mDeviceSerial != null ? SimulatedCameras.find(mDeviceSerial) : null;
        return camera != null && camera.added ? camera : null;
    }

    /** Why this player's source can't be played, or null when it can. */
    private ErrorInfo checkSource() {
        if (mUrl != null) {
            Uri uri = Uri.parse(mUrl);
            return uri.getScheme() != null && uri.getHost() != null ? null : ErrorOpenSDKProxy.getInstance().getErrorInfo(34, 3401);
        }
        if (mUserId > 0) {
            return camera() != null ? null : ErrorOpenSDKProxy.getInstance().getErrorInfo(50, 5001);
        }
        if (!EZOpenSDK.getInstance().isLogin()) {
            return ErrorOpenSDKProxy.getInstance().getErrorInfo(1, EZOpenSDK.ERROR_NOT_LOGGED_IN);
        }
        SimulatedCameras.Camera camera = camera();
        if (camera == null) {
            return ErrorOpenSDKProxy.getInstance().getErrorInfo(1, EZOpenSDK.ERROR_DEVICE_NOT_ADDED);
        }
        return camera.verifyCode.equals(mVerifyCode) ? null : ErrorOpenSDKProxy.getInstance().getErrorInfo(32, 3201);
    }

    private int videoLevel() {
        SimulatedCameras.Camera camera = camera();
        return camera != null ? camera.videoLevel : 1;
    }

    private void postVideoSize() {
        int[] level = SimulatedCameras.LEVELS[videoLevel()];
        post(MSG_VIDEO_SIZE_CHANGED, level[0] + ":" + level[1]);
    }

    private void post(int what, Object obj) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
