/*
 * Builds a one-button message dialog on AMapAppGlobal's top activity; the button has no listener,
 * so it only closes the dialog.
 */
package com.autonavi.foundation.network.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * Shows a message dialog over the top activity.
 */
public class DialogHelper {
    public static void showDialog(String title, String message, String ok) {
        Activity activity = AMapAppGlobal.getTopActivity();
        // With no live activity, the message is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, null)
                .show();
    }
}
