package com.autonavi.foundation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * Parameters of the app's CDN requests that describe the device's state.
 */
public class CdnUrlParamsUtils {

    /** "wifi", "mobile", another network's type name in lower case, or "none" when offline. */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AMapAppGlobal.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Checked before the type name, so these two cases always keep fixed spellings.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other network types are lower-cased, for example "ETHERNET" becomes "ethernet".
        return info.getTypeName().toLowerCase();
    }
}
