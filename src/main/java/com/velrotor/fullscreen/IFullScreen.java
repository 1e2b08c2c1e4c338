/*
 * Abstract contract for moving a player view into a full-screen overlay and back; createInstance
 * returns a new FullScreenImpl on each call. Callers set the player view, and optionally the
 * holder id, before calling showFullScreen.
 */
package com.velrotor.fullscreen;

import android.view.View;

import com.taobao.weex.ui.component.WXComponent;
import com.velrotor.fullscreen.impl.FullScreenImpl;

public abstract class IFullScreen {
    /**
     * 创建IFullScreen实例
     */
    public static IFullScreen createInstance() {
        return new FullScreenImpl();
    }

    /**
     * 当前是否已经全屏
     */
    public abstract boolean isFullScreen();

    /**
     * 设置视频播放器
     */
    public abstract void setPlayerView(View playerView);

    /**
     * 设置全屏容器标识
     */
    public abstract void setFullScreenId(String id);

    /**
     * 显示全屏视图
     */
    public abstract void showFullScreen(WXComponent component);

    /**
     * 退出全屏
     */
    public abstract void quitFullScreen();

}
