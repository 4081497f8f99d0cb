package com.amap.api.navi;

import android.content.Context;

/**
 * Stand-in for the navigation SDK's engine: one instance a process, until destroyed. Navigates nothing.
 */
public class AMapNavi {
    private static AMapNavi sInstance;

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi();
        }
        return sInstance;
    }

    /** Drops the instance; the next getInstance makes a new one. */
    public void destroy() {
        synchronized (AMapNavi.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
