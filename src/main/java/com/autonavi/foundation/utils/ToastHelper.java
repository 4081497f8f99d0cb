/*
 * Keeps at most one toast. Each show or cancel runs on the main thread, which owns sToast; it
 * cancels the stored toast before making and showing a new one from the application context. Calls
 * from other threads are posted and take effect later, in posting order.
 */
package com.autonavi.foundation.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * Shows the app's toasts, one at a time: a new toast replaces the one showing.
 */
public class ToastHelper {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    // Clearing the field makes a later cancel do nothing.
                    sToast = null;
                }
            }
        });
    }

    private static void show(final String text, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(AMapAppGlobal.getApplication(), text, duration);
                sToast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Running inline on the main thread means the toast is already replaced when the call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
