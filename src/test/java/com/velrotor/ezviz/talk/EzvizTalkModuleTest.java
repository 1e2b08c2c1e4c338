/*
 * Drives the talk module against a device added through Ezviz-Module in setUp: a player is created
 * for a serial, and talk and sound calls either answer false or report through the handler set
 * with setHandler. The manager is a singleton, so its player is released before each test and must
 * be gone once the page is destroyed.
 */
package com.velrotor.ezviz.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.ezviz.example.UniHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ezviz-Talk, called as the uni-app host calls it. */
@RunWith(RobolectricTestRunner.class)
public class EzvizTalkModuleTest {
    private static final String T = "Ezviz-Talk";
    private UniHost host;

    @Before
    public void setUp() throws Exception {
        // Printed lines are ignored; only callback data is read.
        host = new UniHost(line -> { });
        host.call("Ezviz-Module", "initLib", "app-key");
        host.call("Ezviz-Module", "setAccessToken", "at.test");
        host.call("Ezviz-Module", "addDevice", "T1000001", "TALK01", null);
        host.waitFor(100);
        // Releasing the shared player keeps one test's player from leaking into the next.
        EzvizTalkManager.getInstance().releasePlayer();
    }

    private JSONObject event() {
        return (JSONObject) host.lastCallbackData(T + ".setHandler");
    }

    @Test
    public void talkNeedsTheVerifyCodeAndEndsWithThePage() throws Exception {
        host.call(T, "createPlayer", "T1000001", 1);
        host.call(T, "setHandler", "cb");
        host.call(T, "startVoiceTalk", false);
        // Without a verify code the talk must fail with error code 3201, reported through the
        // handler.
        assertEquals("onPlayFail", event().getString("type"));
        assertEquals(3201, event().getJSONObject("data").getIntValue("errorCode"));

        host.call(T, "setPlayVerifyCode", "TALK01");
        host.call(T, "startVoiceTalk", false);
        host.call(T, "setVoiceTalkStatus", true);
        assertEquals("onPlaySuccess", event().getString("type"));
        host.call(T, "stopVoiceTalk");

        // Destroying the page must release the manager's player.
        host.destroyPage();
        assertNull(EzvizTalkManager.getInstance().getTalkPlayer());
    }

    @Test
    public void soundAndSpeakerAnswerFalseWithoutAPlayer() throws Exception {
        // With no player both queries answer false; after releasePlayer the speaker query is false
        // again.
        host.call(T, "isSpeakerphoneOn", "cb");
        host.call(T, "openSound", "cb");
        assertEquals(false, host.lastCallbackData(T + ".isSpeakerphoneOn"));
        assertEquals(false, host.lastCallbackData(T + ".openSound"));

        host.call(T, "createPlayer", "T1000001", 1);
        host.call(T, "setPlayVerifyCode", "TALK01");
        host.call(T, "setSpeakerphoneOn", true);
        host.call(T, "isSpeakerphoneOn", "cb");
        assertEquals(true, host.lastCallbackData(T + ".isSpeakerphoneOn"));
        host.call(T, "startVoiceTalk", true);
        host.call(T, "openSound", "cb");
        host.call(T, "closeSound", "cb");
        assertEquals(true, host.lastCallbackData(T + ".openSound"));
        assertEquals(true, host.lastCallbackData(T + ".closeSound"));

        host.call(T, "releasePlayer");
        host.call(T, "isSpeakerphoneOn", "cb");
        assertEquals(false, host.lastCallbackData(T + ".isSpeakerphoneOn"));
    }
}
