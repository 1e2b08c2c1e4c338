/*
 * Checks that the proxy's onCreate keeps the given application in its static field. It also checks
 * that each module name and component type UniHost can look up is registered in WXSDKEngine,
 * mapped to its class. Robolectric supplies the application.
 */
package com.velrotor.ezviz;

import static org.junit.Assert.assertEquals;

import com.taobao.weex.WXSDKEngine;
import com.velrotor.ezviz.device.EzvizDeviceModule;
import com.velrotor.ezviz.talk.EzvizTalkModule;
import com.velrotor.ezviz.timebar.EzvizTimeBarComponent;
import com.velrotor.ezviz.video.EzvizVideoComponent;
import com.velrotor.ezviz.videoplayer.EzvizVideoPlayerComponent;
import com.velrotor.ezviz.videoplayer.control.EzvizVideoPlayerControlComponent;
import com.velrotor.ezviz.videoplayer.control.EzvizVideoPlayerFullScreenControlComponent;
import com.velrotor.ezviz.wificonfig.EzvizWifiConfigModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EzvizAppProxyTest {

    @Test
    public void onCreateRegistersEveryModuleAndComponent() {
        // Registration is global to the engine, so this one call serves every lookup below.
        new EzvizAppProxy().onCreate(RuntimeEnvironment.getApplication());

        assertEquals(RuntimeEnvironment.getApplication(), EzvizAppProxy.sApplication);
        // A name missing from the registry comes back as null, failing the assertion. UniHost's
        // module() treats that same null as an unknown module.
        assertEquals(EzvizModule.class, WXSDKEngine.getModuleClass("Ezviz-Module"));
        assertEquals(EzvizTalkModule.class, WXSDKEngine.getModuleClass("Ezviz-Talk"));
        assertEquals(EzvizDeviceModule.class, WXSDKEngine.getModuleClass("Ezviz-Device"));
        assertEquals(EzvizWifiConfigModule.class, WXSDKEngine.getModuleClass("Ezviz-WifiConfig"));
        // UniHost.create looks up these exact type names, so a script's component step must use
        // them as written here.
        assertEquals(EzvizVideoComponent.class, WXSDKEngine.getComponentClass("ezviz_video_view"));
        assertEquals(EzvizTimeBarComponent.class, WXSDKEngine.getComponentClass("ezviz_timebar_view"));
        assertEquals(EzvizVideoPlayerComponent.class, WXSDKEngine.getComponentClass("ezviz_video_player"));
        assertEquals(EzvizVideoPlayerControlComponent.class, WXSDKEngine.getComponentClass("ezviz_video_player_control"));
        assertEquals(EzvizVideoPlayerFullScreenControlComponent.class, WXSDKEngine.getComponentClass("ezviz_video_player_fullscreen_control"));
    }
}
