package com.autonavi.foundation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Checks and requests of the special permissions (modify system settings, draw over other apps).
 */
public class PermissionUtil {
    /** Request code of the write-settings page; its result comes back to the activity. */
    public static final int REQUEST_CODE_WRITE_SETTINGS = 1701;

    /** The activity that hands a permission page's result to the callback it was given. */
    public interface IPermissionRequestListener {
        void setPermissionRequestListener(PermissionRequestCallback callback);

        void setPermissionRequestPageListener(PermissionRequestCallback callback);
    }

    /** Told once whether the permission was granted: run if it was, reject if not. */
    public abstract static class PermissionRequestCallback {
        protected abstract void run();

        protected abstract void reject();

        public void callback(boolean granted) {
            if (granted) {
                // Exactly one of run or reject is called for each callback.
                run();
            } else {
                reject();
            }
        }
    }

    public static boolean hasWritingPermission(Context context) {
        // Settings.System.canWrite exists from API 23 on.
        return Settings.System.canWrite(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Answers at once when the permission is granted; otherwise opens the system's write-settings
     * page, whose result reaches the callback through the activity's page listener.
     */
    public static void checkWritingPermission(Activity activity, PermissionRequestCallback callback) {
        if (hasWritingPermission(activity)) {
            // Answered at once on this thread, and no page is opened.
            callback.callback(true);
            return;
        }
        // An activity without this interface still opens the page, but the callback never hears
        // its result.
        if (activity instanceof IPermissionRequestListener) {
            ((IPermissionRequestListener) activity).setPermissionRequestPageListener(callback);
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
    }
}
