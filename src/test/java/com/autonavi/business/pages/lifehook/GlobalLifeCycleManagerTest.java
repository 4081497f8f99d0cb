/*
 * Registers a listener with GlobalLifeCycleManager and drives two activities through their
 * lifecycles, recording foreground, background and exit events. Trace: the first setup gives
 * front, and the second setup adds nothing. The second stop gives back, the restart gives front,
 * and the next stop gives back again. The last destroy gives exit. After the listener is removed,
 * a new activity adds no event.
 */
package com.autonavi.business.pages.lifehook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalLifeCycleManagerTest {

    @Test
    public void backgroundForegroundAndExitFollowTheActivities() {
        final List<String> events = new ArrayList<>();
        IActivityLifeCycleManager.IFrontAndBackSwitchListener listener = new IActivityLifeCycleManager.IFrontAndBackSwitchListener() {
            @Override
            public void onForeground(Class<?> cls) {
                events.add("front");
            }

            @Override
            public void onBackground(Class<?> cls) {
                events.add("back");
            }

            @Override
            public void onExit(Class<?> cls) {
                events.add("exit");
            }
        };
        GlobalLifeCycleManager.addActivityLifeCycleListener(listener);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        second.pause().stop();
        second.restart();
        second.stop().destroy();
        first.destroy();
        GlobalLifeCycleManager.removeActivityLifeCycleListener(listener);
        // The listener has been removed, so this new activity must not add another front event.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of("front", "back", "front", "back", "exit"), events);
    }
}
