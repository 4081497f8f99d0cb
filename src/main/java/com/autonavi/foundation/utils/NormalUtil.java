package com.autonavi.foundation.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.autonavi.amap.app.AMapAppGlobal;

import java.util.List;

/**
 * Small questions about the app's process and screen.
 */
public class NormalUtil {

    /** Whether the app's process is the one in the foreground. */
    public static boolean isForeground() {
        ActivityManager manager = (ActivityManager) AMapAppGlobal.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Null when the system gives no list; the app then counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                // Only IMPORTANCE_FOREGROUND counts, so a process that is visible but not focused
                // gives false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Phones keep the portrait orientation; tablets (smallest width 600dp or more) may turn. */
    public static boolean isForcePortrait() {
        // For example, 411dp counts as a phone and stays portrait, while 800dp may turn.
        return AMapAppGlobal.getApplication().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
