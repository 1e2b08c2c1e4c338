/*
 * Drives ezviz_video_player and its two control components through UniHost. After a 150 ms wait,
 * both control views sit inside a video layer that the player holds. fullScreen and quitFullScreen
 * swap which control set is visible, and the swap is only seen after the next wait. setPlayerTop
 * moves the layer onto the page root without changing its place or height on screen, and
 * removePlayerTop moves it back, also leaving full screen if needed. The last test checks player
 * event names and that destroying the page releases the player.
 */
package com.velrotor.ezviz.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.ezviz.example.UniHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** ezviz_video_player with its two control components, created and called as the uni-app host does. */
@RunWith(RobolectricTestRunner.class)
public class EzvizVideoPlayerComponentTest {
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private UniHost host;
    private EzvizVideoPlayerView player;
    private View controls;
    private View fullScreenControls;

    @Before
    public void setUp() throws Exception {
        host = new UniHost(lines::add);
        // The player is 180 tall with a top of 40, so its layer does not start at the screen's top
        // edge.
        host.create("ezviz_video_player", "p1", "root", null, Map.of("top", 40, "height", 180));
        host.create("ezviz_video_player_control", "c1", "p1", null, null);
        host.create("ezviz_video_player_fullscreen_control", "f1", "p1", null, null);
        player = (EzvizVideoPlayerView) host.component("p1").getHostView();
        controls = host.component("c1").getHostView();
        fullScreenControls = host.component("f1").getHostView();
    }

    /**
     * True while the activity window has FLAG_FULLSCREEN set.
     */
    private boolean fullScreenFlag() {
        return (host.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void controlsStandOverTheVideoAndSwapInFullScreen() throws Exception {
        // Right after creation, the controls are direct children of the player. After the 150 ms
        // wait, their parent is the inner layer, whose parent is the player.
        assertSame(player, controls.getParent());
        host.waitFor(150);
        assertTrue(lines.contains("  event p1 onViewCreated"));
        ViewGroup videoLayer = (ViewGroup) controls.getParent();
        assertSame(player, videoLayer.getParent());
        assertSame(videoLayer, fullScreenControls.getParent());
        assertEquals(View.VISIBLE, controls.getVisibility());
        // host.call returns the isVisible result directly, without a callback. The full-screen
        // controls start hidden.
        assertEquals(false, host.call("f1", "isVisible"));

        host.call("p1", "fullScreen");
        // Just after fullScreen, the normal controls are still visible; the swap shows only after
        // the wait.
        assertEquals(true, host.call("c1", "isVisible"));
        host.waitFor(150);
        assertEquals(false, host.call("c1", "isVisible"));
        assertEquals(true, host.call("f1", "isVisible"));
        host.call("p1", "quitFullScreen");
        host.waitFor(150);
        assertEquals(true, host.call("c1", "isVisible"));
        // Once the quit settles, the full-screen controls are GONE.
        assertEquals(View.GONE, fullScreenControls.getVisibility());

        // setVisible hides the normal controls directly, with no wait.
        host.call("c1", "setVisible", false);
        assertEquals(false, host.call("c1", "isVisible"));
    }

    @Test
    public void playerTopLiftsTheVideoLayerOntoThePageRoot() throws Exception {
        host.waitFor(150);
        ViewGroup videoLayer = (ViewGroup) controls.getParent();
        // The page root is the first child of the window's content view.
        ViewGroup pageRoot = (ViewGroup) ((ViewGroup) host.activity().findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
        int[] place = placeOnScreen(videoLayer);
        int height = videoLayer.getHeight();

        // The layer moves to the page root but keeps its screen position and height.
        host.call("p1", "setPlayerTop");
        assertSame(pageRoot, videoLayer.getParent());
        assertArrayEquals(place, placeOnScreen(videoLayer));
        assertEquals(height, videoLayer.getHeight());
        // In full screen, the layer's height becomes MATCH_PARENT; after quitting, the earlier
        // pixel height is restored.
        host.call("p1", "fullScreen");
        host.waitFor(150);
        assertTrue(fullScreenFlag());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoLayer.getLayoutParams().height);
        host.call("p1", "quitFullScreen");
        host.waitFor(150);
        assertEquals(height, videoLayer.getLayoutParams().height);
        assertEquals(false, fullScreenFlag());

        // The layer returns under the player at the same screen place.
        host.call("p1", "removePlayerTop");
        assertSame(player, videoLayer.getParent());
        assertArrayEquals(place, placeOnScreen(videoLayer));
    }

    @Test
    public void playerTopKeepsItsPlaceBelowAnActionBar() {
        // A bare activity with the player added by hand, outside UniHost.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        EzvizVideoPlayerView view = new EzvizVideoPlayerView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180);
        params.topMargin = 40;
        root.addView(view, params);
        // Idling the main looper runs pending work, so the layer exists and is laid out before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View videoLayer = view.getChildAt(0);
        int[] place = placeOnScreen(videoLayer);
        // The layer's screen y is above 40, its top margin, so the content area starts lower on
        // screen. setPlayerTop must keep that exact place after reparenting.
        assertTrue(place[1] > 40);
        view.setPlayerTop();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(root, videoLayer.getParent());
        assertArrayEquals(place, placeOnScreen(videoLayer));
    }

    @Test
    public void leavingTheTopAlsoLeavesFullScreenEvenBeforeAQuitSettles() throws Exception {
        host.waitFor(150);
        ViewGroup videoLayer = (ViewGroup) controls.getParent();
        host.call("p1", "setPlayerTop");
        host.call("p1", "fullScreen");
        host.waitFor(150);
        // removePlayerTop during full screen also leaves full screen at once: the flag is cleared
        // and the control sets are swapped back without waiting.
        host.call("p1", "removePlayerTop");
        assertEquals(false, fullScreenFlag());
        assertEquals(true, host.call("c1", "isVisible"));
        assertEquals(false, host.call("f1", "isVisible"));

        host.call("p1", "setPlayerTop");
        host.call("p1", "fullScreen");
        host.waitFor(150);
        // quitFullScreen followed at once by removePlayerTop, before the quit's 150 ms settles.
        // The layer must end under the player with MATCH_PARENT height, out of full screen, with
        // the normal controls visible.
        host.call("p1", "quitFullScreen");
        host.call("p1", "removePlayerTop");
        host.waitFor(150);
        assertSame(player, videoLayer.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoLayer.getLayoutParams().height);
        assertEquals(false, fullScreenFlag());
        assertEquals(true, host.call("c1", "isVisible"));
    }

    private static int[] placeOnScreen(View view) {
        int[] place = new int[2];
        view.getLocationOnScreen(place);
        return place;
    }

    @Test
    public void playerEventsNameRealPlayAndPlaybackAndEndWithThePage() throws Exception {
        // Registers P1000001 with code PLAY01 so that play can succeed once the code is set.
        host.call("Ezviz-Module", "initLib", "app-key");
        host.call("Ezviz-Module", "setAccessToken", "at.test");
        host.call("Ezviz-Module", "addDevice", "P1000001", "PLAY01", null);
        host.waitFor(150);
        host.call("p1", "setHandler", "cb");
        host.call("p1", "createPlayer", "P1000001", 1);
        // Without the verify code, the handler receives onRealPlayFail; with it,
        // onRealPlaySuccess. The null callbacks mean only the handler and the log record results.
        host.call("p1", "startRealPlay", (Object) null);
        assertTrue(lines.stream().anyMatch(l -> l.contains("callback p1.setHandler") && l.contains("onRealPlayFail")));
        host.call("p1", "setPlayVerifyCode", "PLAY01");
        host.call("p1", "startRealPlay", (Object) null);
        assertTrue(lines.stream().anyMatch(l -> l.contains("callback p1.setHandler") && l.contains("onRealPlaySuccess")));
        host.call("p1", "startPlayback", 1700000000L, 1700003600L, (Object) null);
        assertTrue(lines.stream().anyMatch(l -> l.contains("callback p1.setHandler") && l.contains("onPlaybackSuccess")));
        // Cloud playback of a later range fails, and onPlaybackFail is the handler's latest data.
        host.call("p1", "startPlaybackFromCloud", JSONObject.parseObject("{\"startTime\":4102444800,\"stopTime\":4102448400}"), null);
        JSONObject failure = (JSONObject) host.lastCallbackData("p1.setHandler");
        assertEquals("onPlaybackFail", failure.getString("type"));

        // The page is destroyed while the layer sits on the page root. The player must be
        // released, and the layer must be back under the player.
        host.call("p1", "setPlayerTop");
        host.destroyPage();
        assertNull(player.getVideoPlayer());
        assertSame(player, ((View) controls.getParent()).getParent());
    }
}
