package com.autonavi.business.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.autonavi.foundation.utils.MapSharePreference;
import com.autonavi.foundation.utils.PermissionUtil;

/**
 * The base permissions the app needs to start (location) and the user's consent to the privacy
 * terms (kept in the preferences under KEY_PRIVACY_AGREED).
 */
public class PermissionManager {
    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    public static final String[] BASE_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public static final int REQUEST_CODE_BASE_PERMISSIONS = 1704;

    private Activity mActivity;
    private PermissionUtil.PermissionRequestCallback mCallback;

    public PermissionManager(Activity activity) {
        mActivity = activity;
    }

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

    /** Asks the system for the base permissions; the callback hears whether all were granted. */
    public void requestBasePermissions(PermissionUtil.PermissionRequestCallback callback) {
        mCallback = callback;
        mActivity.requestPermissions(BASE_PERMISSIONS, REQUEST_CODE_BASE_PERMISSIONS);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_BASE_PERMISSIONS || mCallback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionUtil.PermissionRequestCallback callback = mCallback;
        mCallback = null;
        callback.callback(granted);
    }

    public void onActivityDestroy() {
        mCallback = null;
        mActivity = null;
    }
}
