/*
 * A FrameLayout that hosts an EZOpenSDK player inside an inner video layer, which holds a
 * SurfaceView and, after handleUniView, the normal and full-screen control overlays. Each
 * createPlayer call and the surface callback each bind the player to the surface once both exist,
 * and whichever comes second fires onPlayReady. Player messages arrive on the main looper and
 * become typed events through onKeepAliveCallback, which sends them to the component and to a
 * kept-alive JS callback. setPlayerTop lifts the video layer into the activity's root layout.
 * fullScreen and quitFullScreen swap the overlays after 100 ms and, while the layer is lifted,
 * also stretch or restore it.
 */
package com.velrotor.ezviz.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.velrotor.ezviz.videoplayer.control.EzvizVideoPlayerControlView;
import com.velrotor.ezviz.videoplayer.control.EzvizVideoPlayerFullScreenControlView;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public class EzvizVideoPlayerView extends FrameLayout {

    /**
     * Receives onHandlerCallback events when set; while it is null, events reach only
     * mHandlerCallback.
     */
    private EzvizVideoPlayerComponent mComponent = null;
    /**
     * The current player; each createPlayer call releases the previous one before replacing it,
     * and releasePlayer sets it to null.
     */
    private EZPlayer mVideoPlayer = null;
    /**
     * Called through invokeAndKeepAlive, so the same JS callback can receive every later event.
     */
    private UniJSCallback mHandlerCallback = null;

    /**
     * The layer that moves between this view and the activity root; the surface and both overlays
     * live inside it, so they move together.
     */
    private FrameLayout mVideoLayout = null;
    private SurfaceView mSurfaceView = null;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder mSurfaceHolder = null;
    private EzvizVideoPlayerControlView mControlView = null;
    private EzvizVideoPlayerFullScreenControlView mFullScreenControlView = null;

    /**
     * Non-null only while setPlayerTop has lifted the layer; fullScreen and quitFullScreen use it
     * to choose their branch, and it holds the pixel rectangle to restore.
     */
    private LayoutParams mVideoLayoutParams = null;

    // Player messages: 102/103 real play success/fail, 134 video size changed, 205/206 playback success/fail
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // The handler is bound to the main looper, so these event calls run on the UI thread
        // whatever thread the SDK sends from.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 102) {
                onKeepAliveCallback("onRealPlaySuccess", null);
            } else if (msg.what == 103) {
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                onKeepAliveCallback("onRealPlayFail", JSON.toJSON(errorInfo));
            } else if (msg.what == 134) {
                try {
                    // The size message carries width and height as text separated by a colon; for
                    // example "1920:1080" gives videoWidth 1920 and videoHeight 1080. Text without
                    // a colon or with non-numeric parts throws, is only logged, and fires no
                    // event.
                    String videoSizeStr = (String) msg.obj;
                    String[] videoSizeInfo = videoSizeStr.split(":");
                    int videoWidth = Integer.parseInt(videoSizeInfo[0]);
                    int videoHeight = Integer.parseInt(videoSizeInfo[1]);
                    JSONObject object = new JSONObject();
                    object.put("videoWidth", videoWidth);
                    object.put("videoHeight", videoHeight);
                    onKeepAliveCallback("onVideoSizeChanged", object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 205) {
                onKeepAliveCallback("onPlaybackSuccess", null);
            } else if (msg.what == 206) {
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                onKeepAliveCallback("onPlaybackFail", JSON.toJSON(errorInfo));
            } else {
                // Any other code is passed on as is, with its number and its object converted to
                // JSON.
                JSONObject data = new JSONObject();
                data.put("what", msg.what);
                data.put("obj", JSON.toJSON(msg.obj));
                onKeepAliveCallback("onPlayEvent", data);
            }
            // Returning false means the message is not marked as handled, so Handler's own
            // handleMessage also runs.
            return false;
        }
    });

    public EzvizVideoPlayerView(Context context) {
        this(context, null);
    }

    public EzvizVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the hierarchy this, then mVideoLayout, then mSurfaceView, and tracks the surface
     * holder so a player gets bound whether it is created before or after the surface.
     */
    public EzvizVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mVideoLayout = new FrameLayout(context);
        addView(mVideoLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSurfaceView = new SurfaceView(context);
        mSurfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        mVideoLayout.addView(mSurfaceView);

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                // If a player already exists, the surface is the last missing piece, so binding
                // and onPlayReady happen here; otherwise a later createPlayer call does both.
                if (mVideoPlayer != null) {
                    mVideoPlayer.setSurfaceHold(mSurfaceHolder);
                    onKeepAliveCallback("onPlayReady", null);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the holder is dropped, so later createPlayer calls do not bind a destroyed
                // surface; the current player is not told.
                mSurfaceHolder = null;
            }
        });
    }

    /**
     * Finds the control overlays among this view's direct children and moves them into
     * mVideoLayout above the surface, so they follow the layer when it is lifted. The normal
     * control starts visible and the full-screen control hidden. If there are several children of
     * one type, the last one found is kept.
     */
    public void handleUniView() {
        final int childCount = getChildCount();
        // Views are only collected here and moved after the loop, so removing children cannot
        // shift the indices being walked.
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView instanceof EzvizVideoPlayerControlView) {
                mControlView = (EzvizVideoPlayerControlView) childView;
                mControlView.setVisibility(View.VISIBLE);
            } else if (childView instanceof EzvizVideoPlayerFullScreenControlView) {
                mFullScreenControlView = (EzvizVideoPlayerFullScreenControlView) childView;
                mFullScreenControlView.setVisibility(View.GONE);
            }
        }

        if (mControlView != null) {
            // A view can have only one parent, so it must leave this view before addView, or
            // addView throws IllegalStateException.
            removeView(mControlView);
            mControlView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // It is added after the surface, so it draws on top of the video.
            mVideoLayout.addView(mControlView);
        }

        if (mFullScreenControlView != null) {
            removeView(mFullScreenControlView);
            mFullScreenControlView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoLayout.addView(mFullScreenControlView);
        }
    }

    /**
     * Reparents mVideoLayout from this view into the activity's root content child, placed at its
     * current on-screen position, taken relative to that child, and measured size. It must run
     * after layout, or the measured size is 0x0. Non-Activity contexts are ignored.
     */
    public void setPlayerTop() {
        if (getContext() instanceof Activity) {
            final ViewGroup rootViewGroup = getActivityRootView((Activity) getContext());
            // For example, a layer on screen at (0, 400) under a root at (0, 80) gets leftMargin 0
            // and topMargin 320.
            int[] location = new int[2];
            mVideoLayout.getLocationOnScreen(location);
            int[] rootLocation = new int[2];
            rootViewGroup.getLocationOnScreen(rootLocation);

            mVideoLayoutParams = new LayoutParams(mVideoLayout.getMeasuredWidth(), mVideoLayout.getMeasuredHeight());
            mVideoLayoutParams.leftMargin = location[0] - rootLocation[0];
            mVideoLayoutParams.topMargin = location[1] - rootLocation[1];

            // The layer is detached before being added to the root, for the same single-parent
            // reason.
            removeView(mVideoLayout);

            mVideoLayout.setLayoutParams(mVideoLayoutParams);
            rootViewGroup.addView(mVideoLayout);
        }
    }

    /**
     * Undoes setPlayerTop, leaving full screen first if it is on, and clears mVideoLayoutParams so
     * later full-screen calls use the in-place branch. It does nothing unless setPlayerTop ran
     * first.
     */
    public void removePlayerTop() {
        if (mVideoLayoutParams != null && mVideoLayout != null) {
            if (getContext() instanceof Activity) {
                final ViewGroup rootViewGroup = getActivityRootView((Activity) getContext());
                rootViewGroup.removeView(mVideoLayout);
                // fullScreen stretched the layer to MATCH_PARENT; setPlayerTop sizes it in pixels.
                if (mVideoLayout.getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                    ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (mControlView != null) {
                        mControlView.setVisibility(View.VISIBLE);
                    }
                    if (mFullScreenControlView != null) {
                        mFullScreenControlView.setVisibility(View.GONE);
                    }
                }
                // Puts the layer back filling this view, as the constructor first placed it.
                mVideoLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                addView(mVideoLayout);

                mVideoLayoutParams = null;
            }
        }
    }

    /**
     * Releases any previous player first, so only one is held. The handler is set before the
     * surface is bound, so the player's messages reach mHandler. If the surface does not exist
     * yet, onPlayReady comes later from surfaceCreated.
     */
    public void createPlayer(String deviceSerial, int cameraNo) {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        mVideoPlayer = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo);
        mVideoPlayer.setHandler(mHandler);
        if (mSurfaceHolder != null) {
            mVideoPlayer.setSurfaceHold(mSurfaceHolder);
            onKeepAliveCallback("onPlayReady", null);
        }
    }

    /**
     * Same sequence as createPlayer, but the player is built from a URL string.
     */
    public void createPlayerWithUrl(String addressWithTs) {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        mVideoPlayer = EZOpenSDK.getInstance().createPlayerWithUrl(addressWithTs);
        mVideoPlayer.setHandler(mHandler);
        if (mSurfaceHolder != null) {
            mVideoPlayer.setSurfaceHold(mSurfaceHolder);
            onKeepAliveCallback("onPlayReady", null);
        }
    }

    /**
     * Same sequence as createPlayer, but the player is built from a user id, local channel and
     * stream type.
     */
    public void createPlayerWithUserId(int userId, int localChannelNo, int streamType) {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        mVideoPlayer = EZOpenSDK.getInstance().createPlayerWithUserId(userId, localChannelNo, streamType);
        mVideoPlayer.setHandler(mHandler);
        if (mSurfaceHolder != null) {
            mVideoPlayer.setSurfaceHold(mSurfaceHolder);
            onKeepAliveCallback("onPlayReady", null);
        }
    }

    /**
     * A second call does nothing, because the field has been set to null.
     */
    public void releasePlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /**
     * Builds a detail object with the type and, only when data is non-null, the data. For example,
     * onRealPlaySuccess sends just its type. The same object goes to each receiver that is set,
     * and to none if both are absent.
     */
    public void onKeepAliveCallback(String type, Object data) {
        JSONObject detail = new JSONObject();
        detail.put("type", type);
        if (data != null) {
            detail.put("data", data);
        }

        if (mComponent != null) {
            Map<String, Object> event = new HashMap<>();
            event.put("detail", detail);
            mComponent.fireEvent("onHandlerCallback", event);
        }
        if (mHandlerCallback != null) {
            mHandlerCallback.invokeAndKeepAlive(detail);
        }
    }

    /**
     * Both branches run after 100 ms through this view's message queue. When the layer is lifted,
     * it also sets the window full-screen flag and stretches the layer to MATCH_PARENT in the
     * root; removePlayerTop later checks that width. When the layer is not lifted, only the
     * overlays are swapped.
     */
    public void fullScreen() {
        if (mVideoLayoutParams != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    mVideoLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    if (mControlView != null) {
                        mControlView.setVisibility(View.GONE);
                    }
                    if (mFullScreenControlView != null) {
                        mFullScreenControlView.setVisibility(View.VISIBLE);
                    }
                }
            }, 100);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mControlView != null) {
                        mControlView.setVisibility(View.GONE);
                    }
                    if (mFullScreenControlView != null) {
                        mFullScreenControlView.setVisibility(View.VISIBLE);
                    }
                }
            }, 100);
        }
    }

    /**
     * Mirrors fullScreen after the same 100 ms delay. When the layer is lifted, it puts back the
     * rectangle saved by setPlayerTop and clears the window full-screen flag; otherwise it only
     * swaps the overlays back.
     */
    public void quitFullScreen() {
        if (mVideoLayoutParams != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Restores the exact on-screen rectangle saved by setPlayerTop, unless
                    // removePlayerTop has put the layer back in the meantime.
                    if (mVideoLayoutParams != null) {
                        mVideoLayout.setLayoutParams(mVideoLayoutParams);
                    }
                    if (mControlView != null) {
                        mControlView.setVisibility(View.VISIBLE);
                    }
                    if (mFullScreenControlView != null) {
                        mFullScreenControlView.setVisibility(View.GONE);
                    }
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            }, 100);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mControlView != null) {
                        mControlView.setVisibility(View.VISIBLE);
                    }
                    if (mFullScreenControlView != null) {
                        mFullScreenControlView.setVisibility(View.GONE);
                    }
                }
            }, 100);
        }
    }

    /**
     * Returns the first child of the android.R.id.content container, the activity's own layout
     * root, which setPlayerTop measures positions against and adds the layer to.
     */
    private ViewGroup getActivityRootView(Activity activity) {
        final ViewGroup rootViewGroup = activity.findViewById(Window.ID_ANDROID_CONTENT);
        return (ViewGroup) rootViewGroup.getChildAt(0);
    }

    /**
     * Null before any createPlayer call and after releasePlayer.
     */
    public EZPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    public void setComponent(EzvizVideoPlayerComponent component) {
        this.mComponent = component;
    }

    public void setHandlerCallback(UniJSCallback handlerCallback) {
        this.mHandlerCallback = handlerCallback;
    }

}
