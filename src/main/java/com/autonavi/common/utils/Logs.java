package com.autonavi.common.utils;

import android.util.Log;

/**
 * The app's log, written to the platform log.
 */
public class Logs {
    /**
     * Both methods write with the given tag straight to android.util.Log.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
