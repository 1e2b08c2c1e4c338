/*
 * Round-trips times of day through the time bar's scroll position at both cell types, allowing one
 * pixel's worth of seconds as error.
 */
package com.velrotor.ezviz.timebar.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VelrotorTimeBarViewTest {

    private static int roundTrip(VelrotorTimeBarView bar, int time) {
        bar.setCurrentTime(time);
        // Running the main looper lets posted scroll work finish before the time is read back.
        shadowOf(Looper.getMainLooper()).idle();
        return bar.getCurrentTime();
    }

    @Test
    public void timeOfDayMapsToTheScrollAndBackAtBothScales() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VelrotorTimeBarView bar = new VelrotorTimeBarView(activity);
        activity.setContentView(bar, new FrameLayout.LayoutParams(320, 60));
        bar.reloadTimeBar();
        shadowOf(Looper.getMainLooper()).idle();
        // The tolerance treats an hour as 180dp of pixels, so one pixel covers 3600 over that
        // width, plus one for rounding; at 180 pixels that is 21 seconds.
        int hourSecondsPerPixel = 3600 / bar.dp2px(180) + 1;
        for (int time : new int[]{600, 1800, 37800, 37830, 86000}) {
            assertEquals(time, roundTrip(bar, time), hourSecondsPerPixel);
        }
        bar.setCellType(VelrotorTimeBarView.CELL_TYPE_MINUTE);
        bar.reloadTimeBar();
        for (int time : new int[]{10, 45, 37830, 86390}) {
            assertEquals(time, roundTrip(bar, time), 1);
        }
    }
}
