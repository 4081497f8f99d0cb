package com.autonavi.business.ad;

import com.autonavi.foundation.utils.MapSharePreference;

/**
 * Splash ad state: whether a splash ad is showing, and the same flag kept in the preferences for
 * the script layer.
 */
public class AdUtil {
    public static final String SP_KEY_AD_SPLASH_SHOW = "ad_splash_show";

    /**
     * Kept in memory only; saveAdShowSpForAjx writes the flag where the script layer can read it.
     */
    public static boolean isShowSplash = false;

    public static void saveAdShowSpForAjx(boolean show) {
        new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences)
                .putBooleanValue(SP_KEY_AD_SPLASH_SHOW, show);
    }
}
