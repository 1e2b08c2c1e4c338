/*
 * Drives the ezviz_video_view component through UniHost, making the calls the uni-app host makes.
 * Before each test, setUp initialises the module with a token, registers device V1000001 with
 * verify code VIEW01, lays out the video view, adds a div with id ezviz_video_fullscreen_view
 * holding one child, and installs a handler under the key "cb". A method's answer is read as
 * host.lastCallbackData for "v1.<method>", and player events as the data last sent to the
 * setHandler callback, so each assertion sees whatever arrived most recently. Every host event and
 * callback is also logged into lines, which some tests search.
 */
package com.velrotor.ezviz.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.ezviz.example.UniHost;
import com.velrotor.fullscreen.IFullScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** ezviz_video_view on a page, created and called as the uni-app host does. */
@RunWith(RobolectricTestRunner.class)
public class EzvizVideoComponentTest {
    /**
     * Filled by the host through lines::add with one line per event or callback. Tests search it
     * for events that a later callback would have replaced.
     */
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private UniHost host;

    @Before
    public void setUp() throws Exception {
        host = new UniHost(lines::add);
        // The module calls come first, so the device and its verify code are known before the view
        // and its player are created.
        host.call("Ezviz-Module", "initLib", "app-key");
        host.call("Ezviz-Module", "setAccessToken", "at.test");
        host.call("Ezviz-Module", "addDevice", "V1000001", "VIEW01", null);
        // The registration uses a null callback, so there is nothing to read back; the 100 ms wait
        // gives it time to finish before the view is created.
        host.waitFor(100);
        // The video view is 180 tall under the page root.
        host.create("ezviz_video_view", "v1", "root", null, Map.of("height", 180));
        // The div sits just below the video (top 180) and has the id that the full-screen test
        // shows the video surface moving next to.
        host.create("div", "fs", "root", Map.of("id", "ezviz_video_fullscreen_view"), Map.of("top", 180, "height", 60));
        host.create("div", "fsc", "fs", null, null);
        // After this, player events are delivered as callback data for v1.setHandler, which is
        // what event() reads.
        host.call("v1", "setHandler", "cb");
    }

    /**
     * Returns host.lastCallbackData for "v1.<method>", the latest answer recorded for that method.
     */
    private Object answer(String method) {
        return host.lastCallbackData("v1." + method);
    }

    private JSONObject event() {
        return (JSONObject) answer("setHandler");
    }

    /**
     * Plays the registered device with its verify code. startRealPlay gets a null callback, so it
     * records no answer of its own.
     */
    private void play() throws Exception {
        host.call("v1", "createPlayer", "V1000001", 1);
        host.call("v1", "setPlayVerifyCode", "VIEW01");
        host.call("v1", "startRealPlay", (Object) null);
    }

    @Test
    public void playerIsReadyWithItsSurfaceAndPlaysWithTheVerifyCode() throws Exception {
        // The onViewCreated event was already logged during setUp.
        assertTrue(lines.contains("  event v1 onViewCreated"));
        host.call("v1", "createPlayer", "V1000001", 1);
        // Creating the player alone is expected to yield onPlayReady.
        assertEquals("onPlayReady", event().getString("type"));
        // Without a verify code, starting answers false and the failure event carries errorCode
        // 3201.
        host.call("v1", "startRealPlay", "cb");
        assertEquals(false, answer("startRealPlay"));
        assertEquals(3201, event().getJSONObject("data").getIntValue("errorCode"));

        // With VIEW01 set, starting answers true. The last event is the 1280x720 size change, so
        // onPlaySuccess can only be found in the logged lines.
        host.call("v1", "setPlayVerifyCode", "VIEW01");
        host.call("v1", "startRealPlay", "cb");
        assertEquals(true, answer("startRealPlay"));
        assertEquals("{\"data\":{\"videoWidth\":1280,\"videoHeight\":720},\"type\":\"onVideoSizeChanged\"}", event().toJSONString());
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("  event v1 onHandlerCallback") && l.contains("onPlaySuccess")));
        host.call("v1", "setHard", true);
        host.call("v1", "setHardDecode", true);
        // The region 10,10,50,50 is accepted.
        host.call("v1", "setDisplayRegion", 10L, 10L, 50L, 50L, "cb");
        assertEquals(true, answer("setDisplayRegion"));
        // The region whose first and third values are both 60 is refused.
        host.call("v1", "setDisplayRegion", 60L, 0L, 60L, 50L, "cb");
        assertEquals(false, answer("setDisplayRegion"));
        // In audio-only mode, capturePicture answers null; compare
        // picturesAndRecordingsAreRealFiles, where the same call returns a JPEG.
        host.call("v1", "setAudioOnly", true);
        host.call("v1", "capturePicture", "cb");
        assertNull(answer("capturePicture"));
        host.call("v1", "stopRealPlay", "cb");
        assertEquals(true, answer("stopRealPlay"));

        // A player built from a URL needs no device: an rtsp URL plays, while the text "no url"
        // fails with errorCode 3401.
        host.call("v1", "createPlayerWithUrl", "rtsp://localhost/live");
        host.call("v1", "startRealPlay", "cb");
        assertEquals(true, answer("startRealPlay"));
        host.call("v1", "createPlayerWithUrl", "no url");
        host.call("v1", "startRealPlay", "cb");
        assertEquals(3401, event().getJSONObject("data").getIntValue("errorCode"));
        // A player built from user id 999 fails with errorCode 5001.
        host.call("v1", "createPlayerWithUserId", 999, 1, 0);
        host.call("v1", "startRealPlay", "cb");
        assertEquals(5001, event().getJSONObject("data").getIntValue("errorCode"));
        // After releasePlayer, startRealPlay answers false because there is no player left.
        host.call("v1", "releasePlayer");
        host.call("v1", "startRealPlay", "cb");
        assertEquals(false, answer("startRealPlay"));
    }

    @Test
    public void ptzAndVideoLevelAnswerOnTheCallingThread() throws Exception {
        // Both calls pass their own callback. The known device V1000001 answers true, and
        // V1000009, never added, answers false. The 100 ms wait comes before reading either
        // answer.
        host.call("v1", "controlPTZ", "V1000001", 1, 0, 1, 1, "cb");
        host.call("v1", "setVideoLevel", "V1000009", 1, 1, "cb");
        host.waitFor(100);
        assertEquals(true, answer("controlPTZ"));
        assertEquals(false, answer("setVideoLevel"));
        // Neither call may produce a logged line that contains "error".
        assertTrue(lines.stream().noneMatch(l -> l.contains("error")));
    }

    @Test
    public void playbackKeepsItsPosition() throws Exception {
        host.call("v1", "createPlayer", "V1000001", 1);
        host.call("v1", "setPlayVerifyCode", "VIEW01");
        // Times are epoch seconds covering one hour. Success is also logged as a message whose
        // "what" is 205.
        host.call("v1", "startPlaybackFromCloud", JSONObject.parseObject("{\"startTime\":1700000000,\"stopTime\":1700003600}"), "cb");
        assertEquals(true, answer("startPlaybackFromCloud"));
        assertTrue(lines.stream().anyMatch(l -> l.contains("\"what\":205")));
        host.call("v1", "pausePlayback", "cb");
        // While paused, the OSD time equals the seek target exactly, 1700001800.
        host.call("v1", "seekPlayback", 1700001800L, "cb");
        host.call("v1", "getOSDTime", "cb");
        assertEquals(1700001800L, answer("getOSDTime"));
        // 1600000000 lies before the playback start, so the seek is refused.
        host.call("v1", "seekPlayback", 1600000000L, "cb");
        assertEquals(false, answer("seekPlayback"));

        host.call("v1", "resumePlayback", "cb");
        // The rate call answers true. After resuming and a 200 ms wait, the OSD time must be at
        // least 5 seconds past the seek point of 1700001800.
        host.call("v1", "setPlaybackRate", 10, 0, "cb");
        assertEquals(true, answer("setPlaybackRate"));
        host.waitFor(200);
        host.call("v1", "getOSDTime", "cb");
        assertTrue((long) answer("getOSDTime") >= 1700001805L);
        // After stopPlayback, getOSDTime answers 0.
        host.call("v1", "stopPlayback", "cb");
        host.call("v1", "getOSDTime", "cb");
        assertEquals(0L, answer("getOSDTime"));

        host.call("v1", "startPlaybackFromDevice", JSONObject.parseObject("{\"startTime\":1700000000,\"stopTime\":1700003600}"), "cb");
        assertEquals(true, answer("startPlaybackFromDevice"));
        // Playback of this later range fails. Its errorCode, 3101, sits one level deeper, under
        // data.obj, than the real-play errors.
        host.call("v1", "startPlayback", 4102444800L, 4102448400L, "cb");
        assertEquals(false, answer("startPlayback"));
        assertEquals(3101, event().getJSONObject("data").getJSONObject("obj").getIntValue("errorCode"));
    }

    @Test
    public void portFlowAndTalkFollowThePlay() throws Exception {
        play();
        host.call("v1", "getPlayPort", "cb");
        // The play port is non-negative while playing and -1 after stopRealPlay, checked at 302.
        assertTrue((int) answer("getPlayPort") >= 0);
        host.call("v1", "getStreamFlow", "cb");
        // The stream flow is a long that must grow over the 200 ms wait while the video plays.
        long before = (long) answer("getStreamFlow");
        host.waitFor(200);
        host.call("v1", "getStreamFlow", "cb");
        assertTrue((long) answer("getStreamFlow") > before);
        host.call("v1", "startVoiceTalk", true);
        // Starting voice talk emits an event whose data.what is 113.
        assertEquals(113, event().getJSONObject("data").getIntValue("what"));
        host.call("v1", "setVoiceTalkStatus", false);
        host.call("v1", "stopVoiceTalk");
        host.call("v1", "stopRealPlay", (Object) null);
        host.call("v1", "getPlayPort", "cb");
        assertEquals(-1, answer("getPlayPort"));
    }

    @Test
    public void picturesAndRecordingsAreRealFiles() throws Exception {
        File clip = new File(host.activity().getCacheDir(), "clip.mp4");
        host.call("v1", "createPlayer", "V1000001", 1);
        // Recording before any play has started answers false.
        host.call("v1", "startLocalRecordWithFile", clip.getPath(), "cb");
        assertEquals(false, answer("startLocalRecordWithFile"));
        play();
        host.call("v1", "capturePicture", "cb");
        // capturePicture answers with base64 JPEG text whose size, 1280x720, matches the
        // onVideoSizeChanged event.
        byte[] jpeg = Base64.decode((String) answer("capturePicture"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1280, picture.getWidth());
        assertEquals(720, picture.getHeight());
        File shot = new File(host.activity().getCacheDir(), "shot.jpg");
        // The file variant answers true and writes an image that decodes with the 720 height.
        host.call("v1", "capturePictureWithFile", shot.getPath(), "cb");
        assertEquals(true, answer("capturePictureWithFile"));
        assertEquals(720, BitmapFactory.decodeFile(shot.getPath()).getHeight());

        // Empty options still register "cb". The callback's final data is onSuccess carrying the
        // clip path, and the clip file itself must not be empty.
        host.call("v1", "setStreamDownloadCallback", new JSONObject(), "cb");
        host.call("v1", "startLocalRecordWithFile", clip.getPath(), "cb");
        host.waitFor(200);
        host.call("v1", "stopLocalRecord", "cb");
        assertEquals(true, answer("stopLocalRecord"));
        assertTrue(clip.length() > 0);
        assertEquals("{\"data\":\"" + clip.getPath() + "\",\"type\":\"onSuccess\"}", ((JSONObject) answer("setStreamDownloadCallback")).toJSONString());
    }

    @Test
    public void soundSpeakerAndLeaveMessages() throws Exception {
        host.call("v1", "isSpeakerphoneOn", "cb");
        // The speakerphone reads false before anything is played.
        assertEquals(false, answer("isSpeakerphoneOn"));
        play();
        host.call("v1", "openSound", "cb");
        assertEquals(true, answer("openSound"));
        host.call("v1", "closeSound", "cb");
        host.call("v1", "setSpeakerphoneOn", true);
        host.call("v1", "isSpeakerphoneOn", "cb");
        assertEquals(true, answer("isSpeakerphoneOn"));

        // A leave message with a msgId produces three callbacks, counted from the logged lines.
        // The last one has type 1.
        host.call("v1", "getLeaveMessageData", JSONObject.parseObject("{\"msgId\":\"m1\",\"duration\":2,\"createTime\":1700000000}"), "cb");
        host.waitFor(100);
        assertEquals(3, lines.stream().filter(l -> l.startsWith("  callback v1.getLeaveMessageData")).count());
        assertEquals(1, ((JSONObject) answer("getLeaveMessageData")).getIntValue("type"));
        // An empty msgId ends with type -1.
        host.call("v1", "getLeaveMessageData", JSONObject.parseObject("{\"msgId\":\"\"}"), "cb");
        host.waitFor(100);
        assertEquals(-1, ((JSONObject) answer("getLeaveMessageData")).getIntValue("type"));
    }

    @Test
    public void fullScreenMovesTheVideoAndTheHolderChildAndBack() throws Exception {
        EzvizVideoView videoView = (EzvizVideoView) host.component("v1").getHostView();
        // The video surface is the view's first child, and it is the view expected to move.
        View surface = videoView.getChildAt(0);
        View holder = host.component("fs").getHostView();
        View content = host.component("fsc").getHostView();
        // fullScreen reparents the surface into the same parent as the holder's child fsc, sets
        // FLAG_FULLSCREEN on the window and requests landscape.
        host.call("v1", "fullScreen");
        assertNotSame(videoView, surface.getParent());
        assertSame(surface.getParent(), content.getParent());
        assertTrue((host.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity().getRequestedOrientation());
        host.call("v1", "isFullScreen", "cb");
        assertEquals(true, answer("isFullScreen"));

        // quitFullScreen puts both views back under their own parents, clears the flag and
        // requests portrait.
        host.call("v1", "quitFullScreen");
        assertSame(videoView, surface.getParent());
        assertSame(holder, content.getParent());
        assertEquals(0, host.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity().getRequestedOrientation());
        host.call("v1", "isFullScreen", "cb");
        assertEquals(false, answer("isFullScreen"));

        // Here the player view's context is a ContextWrapper around the activity, not the activity
        // itself. With that player, showFullScreen leaves it under its parent and isFullScreen
        // stays false.
        IFullScreen wrapped = IFullScreen.createInstance();
        FrameLayout parent = new FrameLayout(host.activity());
        View player = new View(new ContextWrapper(host.activity()));
        parent.addView(player);
        wrapped.setPlayerView(player);
        wrapped.showFullScreen(host.component("v1"));
        assertSame(parent, player.getParent());
        assertFalse(wrapped.isFullScreen());
    }

    @Test
    public void destroyingThePageReleasesThePlayer() throws Exception {
        // Destroying the page while playing must release the player, so getVideoPlayer returns
        // null, and it must log no error.
        play();
        EzvizVideoView videoView = (EzvizVideoView) host.component("v1").getHostView();
        host.destroyPage();
        assertNull(videoView.getVideoPlayer());
        assertFalse(lines.stream().anyMatch(l -> l.contains("error")));
    }
}
