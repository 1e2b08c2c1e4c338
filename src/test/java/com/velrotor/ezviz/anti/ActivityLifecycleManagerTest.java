/*
 * Checks the lifecycle singleton on real activities: its listeners hear becoming active when the
 * first activity starts and entering background only once no started activity remains, and pages
 * whose class is listed get FLAG_SECURE when created and lose it when destroyed.
 */
package com.velrotor.ezviz.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleManagerTest {

    @Test
    public void listenersHearTheFirstStartAndTheLastStopAndListedPagesAreSecured() throws Exception {
        // The singleton is cleared by reflection so init registers with the application afresh,
        // unaffected by other tests.
        Field instance = ActivityLifecycleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ActivityLifecycleManager manager = ActivityLifecycleManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        ActivityLifecycleManager.OnActivityLifecycleListener listener = new ActivityLifecycleManager.OnActivityLifecycleListener() {
            @Override
            public void onEnterBackground() {
                heard.add("background");
            }

            @Override
            public void onBecomeActive() {
                heard.add("active");
            }
        };
        // The listener is added twice but must be called once per event, so adding the same
        // listener again has no effect.
        manager.addActivityLifecycleListener(listener);
        manager.addActivityLifecycleListener(listener);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Stopping the first page while the second is still started must not count as entering
        // background.
        first.pause().stop();
        assertEquals(List.of("active"), heard);
        second.pause().stop();
        assertEquals(List.of("active", "background"), heard);
        // After removal, returning to the foreground must add nothing to the list.
        manager.removeActivityLifecycleListener(listener);
        second.restart().start();
        assertEquals(2, heard.size());

        manager.setAntiActivityList(List.of(Activity.class.getName()));
        ActivityController<Activity> listed = Robolectric.buildActivity(Activity.class).setup();
        assertTrue((listed.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        listed.pause().stop().destroy();
        assertEquals(0, listed.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // A null list is accepted and secures no page.
        manager.setAntiActivityList(null);
        ActivityController<Activity> unlisted = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(0, unlisted.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
