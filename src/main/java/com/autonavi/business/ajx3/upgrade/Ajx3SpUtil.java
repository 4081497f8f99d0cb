package com.autonavi.business.ajx3.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;

import com.autonavi.foundation.utils.MapSharePreference;

/**
 * Script-bundle states kept in the preferences: the installed version of each bundle, and the
 * app's own version they are compared with.
 */
public class Ajx3SpUtil {
    private static final String KEY_BUNDLE_VERSION = "ajx_bundle_version_";

    /** The app's version code. */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The installed version of the bundle, 0 when none. */
    public static int getBundleVersion(String name) {
        // Keyed by bundle name, e.g. "ajx_bundle_version_cp1"; with 0, any positive offered
        // version counts as newer.
        return prefs().getIntValue(KEY_BUNDLE_VERSION + name, 0);
    }

    public static void setBundleVersion(String name, int version) {
        prefs().putIntValue(KEY_BUNDLE_VERSION + name, version);
    }

    private static MapSharePreference prefs() {
        return new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
    }
}
