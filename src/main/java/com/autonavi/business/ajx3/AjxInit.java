package com.autonavi.business.ajx3;

import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.ajx3.Ajx;

/**
 * The script engine's set-up: its log lines and its teardown.
 */
public class AjxInit {
    private static final String TAG = "AjxInit";

    public static void recordLogs(String msg) {
        // Debug level, tagged AjxInit, so these lines share one filter.
        Logs.d(TAG, msg);
    }

    /** Stops the engine's services and drops its pending messages. */
    public static void destroy() {
        Ajx.getInstance().destroy();
    }
}
