package com.autonavi.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * Which package the app runs as: 0 passenger (default), 1 driver. Kept in the app's preferences,
 * so a start or a test sets it with setType before the main screen starts.
 */
public class RemotePackageConfig {
    public static final int TYPE_PASSENGER = 0;
    public static final int TYPE_DRIVER = 1;

    private static final String PREFERENCES = "SharedPreferences";
    private static final String KEY_TYPE = "remote_package_type";

    /**
     * Gives TYPE_PASSENGER when no type has been stored yet.
     */
    public static int getType(Application application) {
        return application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(KEY_TYPE, TYPE_PASSENGER);
    }

    public static void setType(Application application, int type) {
        // apply writes to disk later, but a getType right after already sees the new value.
        application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();
    }
}
