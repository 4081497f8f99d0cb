package floatingwindow;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.autonavi.foundation.utils.MapSharePreference;

/**
 * The floating-window module: after the overlay permission page (request code 1009) the floating
 * window is switched on or off by whether the permission is now granted.
 */
public class ModuleFloatingWindow {
    public static final int REQUEST_CODE = 1009;
    public static final String KEY_FLOATING_WINDOW_ENABLED = "floating_window_enabled";

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Only the overlay permission request is handled; any other request code returns with
        // nothing stored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // resultCode and data are not read. The flag follows the permission as it stands on
        // return, so it goes false if the permission is off. Settings.canDrawOverlays needs API 23
        // or later.
        new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences)
                .putBooleanValue(KEY_FLOATING_WINDOW_ENABLED, Settings.canDrawOverlays(context));
    }
}
