/*
 * Creates the time bar component on a page through the host and talks to it in epoch seconds: it
 * sets and reads the current time at hour and minute scales, marks video areas and asks whether a
 * time falls in one, drags the bar and reads the events it sends, and applies a config of colours
 * and widths. Every test starts from a bar at HALF_PAST_TEN with a callback registered.
 */
package com.velrotor.ezviz.timebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.ezviz.example.UniHost;
import com.velrotor.ezviz.timebar.view.VelrotorTimeBarItemView;
import com.velrotor.ezviz.timebar.view.VelrotorTimeBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** ezviz_timebar_view on a page, created, called and dragged as on the uni-app host. */
@RunWith(RobolectricTestRunner.class)
public class EzvizTimeBarComponentTest {
    /** 2023-11-15 10:30 in UTC. */
    private static final long HALF_PAST_TEN = 1700044200L;
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private UniHost host;

    @Before
    public void setUp() throws Exception {
        // Day bounds and times of day follow the default zone, so it is pinned to keep the seconds
        // below exact on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        host = new UniHost(lines::add);
        host.create("ezviz_timebar_view", "t1", "root", null, Map.of("top", 240, "height", 60));
        host.call("t1", "setTimeBarCallback", "cb");
        host.call("t1", "setCurrentTime", HALF_PAST_TEN);
    }

    private Object answer(String method) {
        return host.lastCallbackData("t1." + method);
    }

    private long currentTime() throws Exception {
        host.call("t1", "getCurrentTime", "cb");
        return (long) answer("getCurrentTime");
    }

    private boolean hasVideoArea(long time) throws Exception {
        host.call("t1", "hasVideoArea", time, "cb");
        return (boolean) answer("hasVideoArea");
    }

    @Test
    public void timeGoesInAndComesBackInEpochSecondsAtBothScales() throws Exception {
        assertTrue(lines.contains("  event t1 onViewCreated"));
        // The hour scale round-trips HALF_PAST_TEN exactly; after 30 more seconds the minute scale
        // is exact to 1 second, while the hour scale may be up to 20 seconds off because one pixel
        // there spans many seconds.
        assertEquals(HALF_PAST_TEN, currentTime());
        host.call("t1", "switchToMinute");
        assertEquals(HALF_PAST_TEN, currentTime());
        host.call("t1", "setCurrentTime", HALF_PAST_TEN + 30);
        assertTrue(Math.abs(HALF_PAST_TEN + 30 - currentTime()) <= 1);
        host.call("t1", "switchToHour");
        assertTrue(Math.abs(HALF_PAST_TEN + 30 - currentTime()) <= 20);
    }

    @Test
    public void videoAreasOfTheShownDayDecideHasVideoArea() throws Exception {
        host.call("t1", "setVideoTimeArea", HALF_PAST_TEN - 600, HALF_PAST_TEN + 600);
        // Start comes after stop, so the span is expected to be ignored and HALF_PAST_TEN + 3500
        // has no video.
        host.call("t1", "setVideoTimeArea", HALF_PAST_TEN + 4000, HALF_PAST_TEN + 3000);
        // The second list entry lies one day earlier, outside the shown day, so a time inside it
        // still reports no video.
        host.call("t1", "setVideoTimeAreaList", JSONArray.parseArray("[{\"startTime\":" + (HALF_PAST_TEN + 7200) + ",\"stopTime\":"
                + (HALF_PAST_TEN + 7800) + "},{\"startTime\":" + (HALF_PAST_TEN - 86400) + ",\"stopTime\":" + (HALF_PAST_TEN - 86000) + "}]"));
        assertTrue(hasVideoArea(HALF_PAST_TEN));
        assertEquals(false, hasVideoArea(HALF_PAST_TEN + 3500));
        assertTrue(hasVideoArea(HALF_PAST_TEN + 7500));
        assertEquals(false, hasVideoArea(HALF_PAST_TEN - 86200));
        // Switching scale must keep the areas; clearVideoTimeArea removes them.
        host.call("t1", "switchToMinute");
        assertTrue(hasVideoArea(HALF_PAST_TEN + 7500));
        host.call("t1", "clearVideoTimeArea");
        assertEquals(false, hasVideoArea(HALF_PAST_TEN));
    }

    @Test
    public void draggingSendsTimeChangedThenTimeChangedEndWhereItSettles() throws Exception {
        host.call("t1", "setVideoTimeArea", HALF_PAST_TEN, HALF_PAST_TEN + 3600);
        // Lines are cleared so only events from the drag are counted.
        lines.clear();
        // Dragging 200 pixels left moves the time later; the drag must send more than one
        // onTimeChanged and end with onTimeChangedEnd, whose time equals getCurrentTime and lies
        // inside the hour-long area.
        host.drag("t1", -200);
        long changes = lines.stream().filter(l -> l.contains("\"type\":\"onTimeChanged\"")).count();
        assertTrue(changes > 1);
        JSONObject end = ((JSONObject) answer("setTimeBarCallback")).getJSONObject("data");
        // The event must serialise with data before type.
        assertEquals("{\"data\":" + end + ",\"type\":\"onTimeChangedEnd\"}", ((JSONObject) answer("setTimeBarCallback")).toJSONString());
        assertEquals(currentTime(), end.getLongValue("time"));
        assertTrue(end.getLongValue("time") > HALF_PAST_TEN + 1000);
        assertEquals(true, end.getBoolean("videoArea"));
    }

    @Test
    public void configChangesColoursWidthsAndTheMiddleLine() throws Exception {
        host.call("t1", "setTimeBarConfig", JSONObject.parseObject("{\"timeBarBgColor\":\"#202020\",\"middleLineColor\":\"#FF9800\","
                + "\"videoBgColor\":\"#4CAF50\",\"paintColor\":\"#FFFFFF\",\"scaleNum\":4,\"hourCellWidth\":240,\"middleLineWidth\":2}"));
        // The bar is the host view's first child; inside it the first child holds the cells and
        // the second is the middle line.
        VelrotorTimeBarView bar = (VelrotorTimeBarView) ((ViewGroup) host.component("t1").getHostView()).getChildAt(0);
        ViewGroup cells = (ViewGroup) bar.getChildAt(0);
        assertEquals(Color.parseColor("#202020"), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.parseColor("#FF9800"), ((ColorDrawable) bar.getChildAt(1).getBackground()).getColor());
        assertEquals(bar.dp2px(2), bar.getChildAt(1).getWidth());
        assertEquals(240, ((ViewGroup) cells.getChildAt(1)).getChildAt(0).getWidth());
        // Video colour and scale number are checked on static fields, so they apply to every item
        // view.
        assertEquals(Color.parseColor("#4CAF50"), VelrotorTimeBarItemView.sVideoBgColor);
        assertEquals(4, VelrotorTimeBarItemView.sScaleNum);

        // A colour string that cannot be parsed must raise IllegalArgumentException back to the
        // caller.
        assertThrows(IllegalArgumentException.class, () -> host.call("t1", "setTimeBarConfig", JSONObject.parseObject("{\"paintColor\":\"white-ish\"}")));
    }
}
