/*
 * Counts the app's crashes in the shared preferences through a default uncaught-exception handler
 * that the first helper installs for the whole process. When checkNeedClean finds at least
 * MAX_CRASH_COUNT crashes counted, it resets the count to zero, empties the cache folder and, for
 * an activity context, starts a new instance of that activity and finishes the current one. It
 * then returns true with mNeedRepair set; below the limit it returns false and changes nothing.
 */
package com.autonavi.business.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.autonavi.foundation.utils.MapSharePreference;

import java.io.File;

/**
 * Counts the app's crashes (kept in the preferences) and, once they reach MAX_CRASH_COUNT, cleans
 * the app's cache and restarts the screen instead of starting it normally.
 */
public class CrashCleanHelper {
    public static final String KEY_CRASH_COUNT = "crash_count";
    public static final int MAX_CRASH_COUNT = 3;

    private static boolean sHandlerInstalled;

    private final Context mContext;
    /** True once checkNeedClean has decided to repair: the screen does not start. */
    public boolean mNeedRepair = false;

    public CrashCleanHelper(Context context) {
        mContext = context;
        // Crashes are counted only once some helper has been made, since the handler goes in here.
        installCrashCounter();
    }

    public boolean checkNeedClean() {
        MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // Example: with counts 0, 1 or 2 this returns false; the third stored crash makes 3, so
        // the next check repairs.
        if (preference.getIntValue(KEY_CRASH_COUNT, 0) < MAX_CRASH_COUNT) {
            return false;
        }
        mNeedRepair = true;
        // The count goes back to zero, so three new crashes are needed before the next repair.
        preference.putIntValue(KEY_CRASH_COUNT, 0);
        // Only the folder's contents go; the cache folder itself stays.
        deleteChildren(mContext.getCacheDir());
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.startActivity(new Intent(activity, activity.getClass()));
            activity.finish();
        }
        return true;
    }

    private static synchronized void installCrashCounter() {
        // The static flag, under the class lock, keeps later helpers from wrapping the handler a
        // second time.
        if (sHandlerInstalled) {
            return;
        }
        sHandlerInstalled = true;
        // The handler found here still gets each crash after it is counted.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
                preference.putIntValue(KEY_CRASH_COUNT, preference.getIntValue(KEY_CRASH_COUNT, 0) + 1);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A folder is emptied first because File.delete does not remove a folder that
                // still has entries.
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
