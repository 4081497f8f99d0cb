package com.autonavi.server.aos;

import android.util.Log;

/**
 * Stand-in for the native signature library: it cannot check the app's signature here, so init
 * always refuses (negative) and the app's signature check stays in force; it only logs.
 */
public class serverkey {
    private static final String TAG = "serverkey";

    /** Always -1: the signature is not confirmed. */
    public static int init() {
        Log.w(TAG, "native signature library not present: signature not confirmed");
        return -1;
    }

    /** No signature is known without the native library: "". */
    public static String getAppSign() {
        return "";
    }

    public static void removeHooks(int pid, String packageName) {
        Log.w(TAG, "removeHooks not available for " + packageName + " (" + pid + ")");
    }
}
