/*
 * Hosts a full-size SurfaceView for an EZPlayer video player and forwards the player's events to a
 * uni-app component and/or a kept-alive JS callback. Creating a player and creating the surface
 * can happen in either order: whichever finishes second binds the holder to the player and emits
 * "onPlayReady". The player posts its messages to a main-looper Handler, which turns a few message
 * codes into named events and wraps the rest generically. Every event goes out through
 * onKeepAliveCallback. Full-screen mode is delegated to an IFullScreen instance that is given the
 * surface view.
 */
package com.velrotor.ezviz.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.velrotor.fullscreen.IFullScreen;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public class EzvizVideoView extends FrameLayout {

    //video-component
    private EzvizVideoComponent mComponent = null;
    //sdk-player
    private EZPlayer mVideoPlayer = null;
    private UniJSCallback mHandlerCallback = null;
    //surface holder
    private SurfaceView mSurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;
    private IFullScreen mFullScreen = null;
    //message handler
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 102 and 103 map to "onPlaySuccess" and "onPlayFail", with the ErrorInfo
            // converted to JSON as the failure data.
            if (msg.what == 102) {
                onKeepAliveCallback("onPlaySuccess", null);
            } else if (msg.what == 103) {
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                onKeepAliveCallback("onPlayFail", JSON.toJSON(errorInfo));
            } else if (msg.what == 134) {
                try {
                    String msgString = (String) msg.obj;
                    // Expects msg.obj to be a "width:height" string, e.g. "1280:720" gives
                    // videoWidth 1280 and videoHeight 720. A non-string or malformed value throws,
                    // is caught here, and no size event is sent.
                    String[] msgArray = msgString.split(":");
                    int videoWidth = Integer.parseInt(msgArray[0]);
                    int videoHeight = Integer.parseInt(msgArray[1]);
                    JSONObject data = new JSONObject();
                    data.put("videoWidth", videoWidth);
                    data.put("videoHeight", videoHeight);
                    onKeepAliveCallback("onVideoSizeChanged", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //其它播放事件统一传递给uniapp端
                JSONObject data = new JSONObject();
                // Any other code is passed through unchanged as "what", with its payload converted
                // by fastjson, under the generic "onPlayEvent" type.
                data.put("what", msg.what);
                data.put("obj", JSON.toJSON(msg.obj));
                onKeepAliveCallback("onPlayEvent", data);
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    public EzvizVideoView(Context context) {
        this(context,null);
    }

    public EzvizVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EzvizVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //setup surface holder
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Kept so that a player created later can be bound to this surface right away.
                mSurfaceHolder = surfaceHolder;
                // Covers a player created before the surface existed; without this, that player
                // would never receive a holder.
                if (mVideoPlayer != null) {
                    mVideoPlayer.setSurfaceHold(mSurfaceHolder);
                    onKeepAliveCallback("onPlayReady", null);
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                surfaceHolder = mSurfaceHolder;
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Cleared so that later createPlayer calls do not bind a destroyed surface or
                // report "onPlayReady" for it.
                mSurfaceHolder = null;
            }
        });
        addView(mSurfaceView);
        //full-screen
        mFullScreen = IFullScreen.createInstance();
        mFullScreen.setFullScreenId("ezviz_video_fullscreen_view");
        mFullScreen.setPlayerView(mSurfaceView);
    }

    //create player by device serial
    public void createPlayer(String deviceSerial, int cameraNo) {
        //free old player
        if (mVideoPlayer != null) {
            // The previous player is released before being replaced, so only one player is ever
            // bound to this view's handler and surface.
            mVideoPlayer.release();
        }
        mVideoPlayer = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo);
        //player event handler
        mVideoPlayer.setHandler(mHandler);
        //check ready state
        if (mSurfaceHolder != null) {
            mVideoPlayer.setSurfaceHold(mSurfaceHolder);
            onKeepAliveCallback("onPlayReady", null);
        }
    }

    public void createPlayerWithUrl(String videoUrl) {
        //free old player
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        //create player
        mVideoPlayer = EZOpenSDK.getInstance().createPlayerWithUrl(videoUrl);
        //player event handler
        mVideoPlayer.setHandler(mHandler);
        //check ready state
        if (mSurfaceHolder != null) {
            mVideoPlayer.setSurfaceHold(mSurfaceHolder);
            onKeepAliveCallback("onPlayReady", null);
        }
    }

    public void createPlayerWithUserId(int userId, int cameraNo, int streamMode) {
        //free old player
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        mVideoPlayer = EZOpenSDK.getInstance().createPlayerWithUserId(userId, cameraNo, streamMode);
        //player event handler
        mVideoPlayer.setHandler(mHandler);
        //check ready state
        if (mSurfaceHolder != null) {
            mVideoPlayer.setSurfaceHold(mSurfaceHolder);
            onKeepAliveCallback("onPlayReady", null);
        }
    }

    //释放player
    public void releasePlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            // Nulling the field stops surfaceCreated from binding a released player and stops the
            // next create call from releasing it a second time.
            mVideoPlayer = null;
        }
    }

    /**
     * Builds {"type": type, "data": data}, omitting "data" when it is null. Sends it both as the
     * component's "onHandlerCallback" event under "detail" and to the JS callback, and sends to
     * each only if it has been set. invokeAndKeepAlive keeps the JS callback usable for later
     * events.
     */
    public void onKeepAliveCallback(String type, Object data) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        if (data != null) {
            json.put("data", data);
        }
        //component-callback
        if (mComponent != null) {
            Map<String, Object> event = new HashMap<>();
            event.put("detail", json);
            mComponent.fireEvent("onHandlerCallback", event);
        }
        //plugin-callback
        if (mHandlerCallback != null) {
            mHandlerCallback.invokeAndKeepAlive(json);
        }
    }

    public boolean isFullScreen() {
        return mFullScreen.isFullScreen();
    }
    public void fullScreen() {
        mFullScreen.showFullScreen(mComponent);
    }
    public void quitFullScreen() {
        mFullScreen.quitFullScreen();
    }

    /**
     * Returns null before any create call and after releasePlayer.
     */
    public EZPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    public void setComponent(EzvizVideoComponent component) {
        mComponent = component;
    }

    public void setHandlerCallback(UniJSCallback callback) {
        mHandlerCallback = callback;
    }
}
