package com.autonavi.business.application;

import android.content.Context;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.bundle.AppPageManifest;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.lifehook.GlobalLifeCycleManager;
import com.autonavi.business.pages.navigation.IPageBack;
import com.autonavi.business.pages.navigation.PageBackImpl;
import com.autonavi.business.wing.WingApplication;
import com.autonavi.foundation.common.AMapServiceManager;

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
        // Set first, so getContext returns this application from here on. Before this point it may
        // return null.
        AMapAppGlobal.setApplication(this);
        GlobalLifeCycleManager.init(this);
        AMapServiceManager.register(IPageManifest.class, new AppPageManifest());
        AMapServiceManager.register(IPageBack.class, new PageBackImpl());
        // The configuration also sets the app's mode (LocalRes.isSDK) that the main screen reads.
        getApplicationConfig();
    }

    public abstract ApplicationConfig getApplicationConfig();

    /**
     * Off unless a subclass overrides it.
     */
    public boolean isSupportImmersive() {
        return false;
    }

    public static Context getContext() {
        return AMapAppGlobal.getApplication();
    }

    public static boolean isDataFreeSpaceLow() {
        Context context = getContext();
        // 10 MiB is 10,485,760 bytes. Returns false while no application is set, so nothing is
        // blocked before onCreate.
        return context != null && context.getFilesDir().getUsableSpace() < DATA_FREE_THRESHOLD;
    }
}
