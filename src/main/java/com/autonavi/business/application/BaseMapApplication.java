package com.autonavi.business.application;

import android.content.Context;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.wing.WingApplication;

/**
 * The application base: makes the application reachable once it is created and tells the main
 * screen the application's settings.
 */
public abstract class BaseMapApplication extends WingApplication {
    /** Below this many free bytes in the app's data folder the app does not start. */
    private static final long DATA_FREE_THRESHOLD = 10L * 1024 * 1024;

    @Override
    public void onCreate() {
        super.onCreate();
        AMapAppGlobal.setApplication(this);
    }

    public abstract ApplicationConfig getApplicationConfig();

    public boolean isSupportImmersive() {
        return false;
    }

    public static Context getContext() {
        return AMapAppGlobal.getApplication();
    }

    public static boolean isDataFreeSpaceLow() {
        Context context = getContext();
        return context != null && context.getFilesDir().getUsableSpace() < DATA_FREE_THRESHOLD;
    }
}
