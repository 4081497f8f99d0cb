package com.autonavi.business.ajx3.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.autonavi.common.Callback;

/**
 * The app module's calls that start another app for a result (request code 1008): the result is
 * handed to the callback that waits for it, once.
 */
public class ModuleAmapApp {
    public static final int REQUEST_CODE = 1008;

    private static Callback<Intent> sPendingCallback;

    /** The callback that hears the result of the app started with REQUEST_CODE. */
    public static void setPendingCallback(Callback<Intent> callback) {
        sPendingCallback = callback;
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Callback<Intent> callback = sPendingCallback;
        // Results for other request codes, or with no one waiting, are ignored and leave the
        // callback in place.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Cleared before the call, so each callback hears one result and a late duplicate is
        // dropped.
        sPendingCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.callback(data);
        } else {
            callback.error(new Exception("result " + resultCode), false);
        }
    }
}
