/*
 * Decides whether the app may start fully. Stored privacy consent must be present and every base
 * permission must be granted.
 */
package com.autonavi.business.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.autonavi.foundation.utils.MapSharePreference;

/**
 * The base permissions the app needs to start (location) and the user's consent to the privacy
 * terms (kept in the preferences under KEY_PRIVACY_AGREED).
 */
public class PermissionManager {
    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    public static final String[] BASE_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Returns false at the first missing piece. An absent preference key reads as false. For
     * example, fine location granted but coarse location denied gives false.
     * Context.checkSelfPermission needs API level 23.
     */
    public static boolean isBasePermissionAndPrivacyGranted(Context context) {
        MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        if (!preference.getBooleanValue(KEY_PRIVACY_AGREED, false)) {
            return false;
        }
        for (String permission : BASE_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityDestroy() {
    }
}
