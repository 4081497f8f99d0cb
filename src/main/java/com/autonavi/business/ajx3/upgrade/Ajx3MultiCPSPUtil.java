package com.autonavi.business.ajx3.upgrade;

import android.content.Context;

import com.autonavi.foundation.utils.MapSharePreference;

/**
 * Multi-CP states kept in the preferences, by CP index: the login state (1 = logged in) and the
 * install state (the app version its bundle was installed under, 0 = not installed).
 */
public class Ajx3MultiCPSPUtil {
    private static final String KEY_LOGIN = "login_cp_state_";
    private static final String KEY_INSTALL = "install_state_";

    /**
     * The context is not used; both states live in the Ajx3_Multi_CP preferences.
     */
    public static int getLoginCPState(int cp, Context context) {
        // The key is the prefix plus the index, e.g. CP 2 reads "login_cp_state_2"; unset means 0.
        return prefs().getIntValue(KEY_LOGIN + cp, 0);
    }

    public static int getInstallState(int cp, Context context) {
        return prefs().getIntValue(KEY_INSTALL + cp, 0);
    }

    public static void setInstallState(int cp, int appVersion) {
        prefs().putIntValue(KEY_INSTALL + cp, appVersion);
    }

    public static void clearCpData() {
        // Clears every CP state at once, login and install alike.
        prefs().clear();
    }

    private static MapSharePreference prefs() {
        return new MapSharePreference(MapSharePreference.SharePreferenceName.Ajx3_Multi_CP);
    }
}
