package com.autonavi.foundation.utils;

import com.autonavi.foundation.log.LogRecorder;

/**
 * Timings the page framework reports, written to the app's log file for upload.
 */
public class LogUploadUtil {
    public static void recordTime(String title, String item1, String item2) {
        // One line per call, for example "time start a b" for title start and items a and b.
        LogRecorder.recordMultiCpAndNativeLog("time " + title + " " + item1 + " " + item2);
    }
}
