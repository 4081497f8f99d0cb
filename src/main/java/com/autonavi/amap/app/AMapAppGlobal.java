/*
 * Keeps the application and the top activity in static fields for code that has no context; the
 * activity is held weakly, so a finished one can still be collected.
 */
package com.autonavi.amap.app;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Global access to the application and the activity on top.
 */
public class AMapAppGlobal {
    private static Application sApplication;
    /**
     * Starts empty, so getTopActivity gives null before any setActivity call.
     */
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static void setActivity(Activity activity) {
        sTopActivity = new WeakReference<>(activity);
    }

    public static Activity getTopActivity() {
        return sTopActivity.get();
    }
}
