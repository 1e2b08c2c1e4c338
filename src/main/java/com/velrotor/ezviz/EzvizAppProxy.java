/*
 * Registers the Ezviz native modules and view components with the uni-app and Weex engines when
 * the host application starts, then starts the activity lifecycle manager. The Application is also
 * kept in a static field for other code to read.
 */
package com.velrotor.ezviz;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.velrotor.ezviz.anti.ActivityLifecycleManager;
import com.velrotor.ezviz.device.EzvizDeviceModule;
import com.velrotor.ezviz.talk.EzvizTalkModule;
import com.velrotor.ezviz.timebar.EzvizTimeBarComponent;
import com.velrotor.ezviz.video.EzvizVideoComponent;
import com.velrotor.ezviz.videoplayer.EzvizVideoPlayerComponent;
import com.velrotor.ezviz.videoplayer.control.EzvizVideoPlayerControlComponent;
import com.velrotor.ezviz.videoplayer.control.EzvizVideoPlayerFullScreenControlComponent;
import com.velrotor.ezviz.wificonfig.EzvizWifiConfigModule;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;

/**
 * uni-app calls this hook proxy at application start, and sApplication stays null until onCreate
 * has run.
 */
public class EzvizAppProxy implements UniAppHookProxy {
    public static Application sApplication;

    @Override
    public void onCreate(Application app) {
        sApplication = app;
        try {
            // Page scripts look up modules and components by these string names, so renaming one
            // breaks callers that still use the old name.
            UniSDKEngine.registerUniModule("Ezviz-Module", EzvizModule.class);
            UniSDKEngine.registerUniModule("Ezviz-Talk", EzvizTalkModule.class);
            UniSDKEngine.registerUniModule("Ezviz-Device", EzvizDeviceModule.class);
            UniSDKEngine.registerUniModule("Ezviz-WifiConfig", EzvizWifiConfigModule.class);
            UniSDKEngine.registerUniComponent("ezviz_video_view", EzvizVideoComponent.class);
            UniSDKEngine.registerUniComponent("ezviz_timebar_view", EzvizTimeBarComponent.class);

            //自定义播放组件
            WXSDKEngine.registerComponent("ezviz_video_player", EzvizVideoPlayerComponent.class);
            WXSDKEngine.registerComponent("ezviz_video_player_control", EzvizVideoPlayerControlComponent.class);
            WXSDKEngine.registerComponent("ezviz_video_player_fullscreen_control", EzvizVideoPlayerFullScreenControlComponent.class);
        } catch (Exception e) {
            // An exception here skips every registration after the failing one, but it is only
            // printed. The lifecycle manager is still initialised below, so startup carries on.
            e.printStackTrace();
        }
        //初始化生命周期管理者
        ActivityLifecycleManager.getInstance().init(app);
    }

    /**
     * This does nothing, so no modules or components are registered in sub-processes.
     */
    @Override
    public void onSubProcessCreate(Application app) {
    }
}
