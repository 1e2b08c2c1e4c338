/*
 * Moves a player view out of the page into a new FrameLayout laid over the Activity content, then
 * sets the full-screen window flag and landscape orientation. It also borrows the first child of a
 * sibling WXFrameLayout whose component id equals fullScreenId and shows it over the player.
 * quitFullScreen reverses each move and forces portrait. The fields carry state between the two
 * calls, so setPlayerView must come first, and the fullScreen flag turns repeated calls into
 * no-ops.
 */
package com.velrotor.fullscreen.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.velrotor.fullscreen.IFullScreen;

public class FullScreenImpl extends IFullScreen implements View.OnClickListener {
    public FrameLayout fullScreenLayout;
    public ViewGroup originalParent;
    public WXFrameLayout fullScreenHolder;
    public WXFrameLayout fullScreenContent;
    public boolean fullScreen = false;
    public View playerView;
    /**
     * Default id of the holder to find; set it before the first showFullScreen, because once a
     * holder is found the search never runs again.
     */
    public String fullScreenId = "velrotor_video_fullscreen_view";

    @Override
    public void showFullScreen(WXComponent component) {
        if (component == null || playerView == null || fullScreen) return;
        if (playerView.getContext() instanceof Activity) {
            // The parent is kept so quitFullScreen can re-attach the player there; the player must
            // be detached first because a view can have only one parent.
            originalParent = (ViewGroup) playerView.getParent();
            originalParent.removeView(playerView);
            Activity activity = (Activity) playerView.getContext();
            fullScreenLayout = new FrameLayout(activity);
            fullScreenLayout.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Setting a listener makes the overlay clickable, so taps on it are consumed instead
            // of reaching the page beneath.
            fullScreenLayout.setOnClickListener(this);
            View hostView = component.getHostView();
            if (fullScreenHolder == null) {
                ViewGroup parent = (ViewGroup) hostView.getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View childAt = parent.getChildAt(i);
                    if (childAt instanceof WXFrameLayout) {
                        WXFrameLayout wxFrameLayout = (WXFrameLayout) childAt;
                        if (wxFrameLayout.getComponent() != null) {
                            BasicComponentData basicComponentData = wxFrameLayout.getComponent().getBasicComponentData();
                            if (basicComponentData != null) {
                                String id = (String) basicComponentData.getAttrs().get("id");
                                if (fullScreenId.equals(id)) {
                                    fullScreenHolder = wxFrameLayout;
                                    // The scan stops only when a matching holder has a child; a
                                    // match with no children is still kept as the holder, and the
                                    // scan continues.
                                    if (wxFrameLayout.getChildCount() > 0) {
                                        fullScreenContent = (WXFrameLayout) fullScreenHolder.getChildAt(0);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Added after the player, so the content draws on top of it.
            if (fullScreenHolder != null && fullScreenContent != null) {
                fullScreenHolder.removeView(fullScreenContent);
                fullScreenLayout.addView(fullScreenContent);
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.addContentView(fullScreenLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreen = true;
        }
    }

    @Override
    public boolean isFullScreen() {
        return this.fullScreen;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void quitFullScreen() {
        if (!fullScreen) return;
        if (fullScreenLayout != null) {
            Context context = fullScreenLayout.getContext();
            // The content goes back to the end of the holder's child list, not necessarily to its
            // former index.
            if (fullScreenHolder != null && fullScreenContent != null) {
                fullScreenLayout.removeView(fullScreenContent);
                fullScreenHolder.addView(fullScreenContent);
            }
            if (originalParent != null && playerView != null) {
                fullScreenLayout.removeView(playerView);
                // Re-added at the end of its original parent with MATCH_PARENT params, replacing
                // the layout params it had before.
                originalParent.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ViewGroup parent=(ViewGroup) fullScreenLayout.getParent();
            fullScreenLayout.setOnClickListener(null);
            parent.removeView(fullScreenLayout);
            fullScreenLayout = null;
            // Portrait is forced on exit, whatever orientation was in effect before entering full
            // screen.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Cleared even when no overlay exists, so a later showFullScreen can run again.
        fullScreen = false;
    }

    @Override
    public void setFullScreenId(String id) {
        this.fullScreenId = id;
    }

    @Override
    public void setPlayerView(View playerView) {
        this.playerView = playerView;
    }
}
