package com.autonavi.business.app;

import android.os.SystemClock;

/**
 * The parameters of the app-start record: whether this start is cold and when it began. Once the
 * main screen stops, the next start is a warm one, timed from then.
 */
public class XingPanAppStartRecordLog {
    public static boolean isColdStart = true;
    /**
     * Set at class load, which is the start time of the first (cold) start.
     */
    public static long startTime = SystemClock.elapsedRealtime();

    public static void resetParam() {
        // From here on every start is warm and is timed from this call.
        isColdStart = false;
        startTime = SystemClock.elapsedRealtime();
    }
}
