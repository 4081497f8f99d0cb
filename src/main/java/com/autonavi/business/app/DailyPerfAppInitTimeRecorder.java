package com.autonavi.business.app;

import android.os.SystemClock;

import com.autonavi.common.utils.Logs;

/**
 * Times the segments of the app's start: each segment's end is logged with the time since the
 * previous end (or since the last reset).
 */
public class DailyPerfAppInitTimeRecorder {
    private static final String TAG = "AppInitTime";
    /**
     * Starts at class load, so the first segment counts from the first use of this class.
     */
    private static long sLastTime = SystemClock.elapsedRealtime();

    public static synchronized void onSegmentEnd(String segment) {
        long now = SystemClock.elapsedRealtime();
        Logs.d(TAG, segment + " " + (now - sLastTime) + "ms");
        // Each end restarts the clock. For example, ends at 120 ms and 450 ms after the start log
        // 120ms, then 330ms.
        sLastTime = now;
    }

    public static synchronized void reset() {
        sLastTime = SystemClock.elapsedRealtime();
    }
}
