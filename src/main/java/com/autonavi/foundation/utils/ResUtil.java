package com.autonavi.foundation.utils;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * The app's resources, read through the application.
 */
public class ResUtil {
    public static String getString(int resId) {
        // Throws Resources.NotFoundException for an unknown id.
        return AMapAppGlobal.getApplication().getString(resId);
    }
}
