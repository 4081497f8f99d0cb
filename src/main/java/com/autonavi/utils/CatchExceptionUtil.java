package com.autonavi.utils;

import android.util.Log;

/**
 * Writes caught exceptions, with their stack, to the platform log.
 */
public class CatchExceptionUtil {
    private static final String TAG = "CatchException";

    public static void normalPrintStackTrace(Throwable ex) {
        // The whole stack trace goes out as one error-level message under this tag.
        Log.e(TAG, Log.getStackTraceString(ex));
    }
}
