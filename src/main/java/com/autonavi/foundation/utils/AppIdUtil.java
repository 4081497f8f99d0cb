package com.autonavi.foundation.utils;

import android.app.Application;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * The app's identity as the system shows it.
 */
public class AppIdUtil {
    /** The app's label from its manifest. */
    public static String getAppName() {
        Application application = AMapAppGlobal.getApplication();
        // loadLabel falls back to the package name when the manifest sets no label.
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }
}
