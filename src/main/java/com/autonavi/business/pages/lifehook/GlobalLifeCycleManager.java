/*
 * Registered on the application, it counts created and started activities. The started count going
 * from 0 to 1 sends onForeground and from 1 to 0 onBackground; the created count reaching 0 sends
 * onExit. Each event passes the class of the activity that caused it. Listeners sit in a static
 * list guarded by the class lock, and each event walks a copy, so a listener may add or remove
 * listeners in its callback.
 */
package com.autonavi.business.pages.lifehook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the application's activities and tells its listeners when the app goes to the
 * background (no activity started), comes back, and exits (no activity left).
 */
public class GlobalLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so listeners added before init are kept; adding one already present does nothing.
     */
    private static final List<IActivityLifeCycleManager.IFrontAndBackSwitchListener> sListeners = new ArrayList<>();
    private int mStarted;
    private int mCreated;

    /** Called once by the application's onCreate. */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new GlobalLifeCycleManager());
    }

    public static synchronized void addActivityLifeCycleListener(IActivityLifeCycleManager.IFrontAndBackSwitchListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void removeActivityLifeCycleListener(IActivityLifeCycleManager.IFrontAndBackSwitchListener listener) {
        sListeners.remove(listener);
    }

    /**
     * A copy taken under the lock, walked without it.
     */
    private static synchronized List<IActivityLifeCycleManager.IFrontAndBackSwitchListener> listeners() {
        return new ArrayList<>(sListeners);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCreated++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value: with two activities started, 0 to 1 sends
        // onForeground and 1 to 2 sends nothing.
        if (mStarted++ == 0) {
            for (IActivityLifeCycleManager.IFrontAndBackSwitchListener l : listeners()) {
                l.onForeground(activity.getClass());
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement compares the new value: when the last started activity stops, 1
        // becomes 0 and onBackground is sent.
        if (--mStarted == 0) {
            for (IActivityLifeCycleManager.IFrontAndBackSwitchListener l : listeners()) {
                l.onBackground(activity.getClass());
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Zero here means the last created activity is being destroyed.
        if (--mCreated == 0) {
            for (IActivityLifeCycleManager.IFrontAndBackSwitchListener l : listeners()) {
                l.onExit(activity.getClass());
            }
        }
    }
}
