package com.autonavi.minimap.ajx3.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for the script engine's immersive status bar helper, on the platform's window flags:
 * dark mode means dark icons on the bar, light mode light icons.
 */
public class ImmersiveStatusBarUtil {
    private static boolean sSupport;

    /** Whether the app draws under the status bar. */
    public static void updateSupportFlag(boolean support) {
        sSupport = support;
    }

    public static boolean isDeviceSupportImmersive() {
        return sSupport && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setStatusBarDarkMode(Activity activity, int color) {
        setMode(activity, color, true);
    }

    public static void setStatusBarLightMode(Activity activity, int color) {
        setMode(activity, color, false);
    }

    /** Lays the activity's content out under the status bar once it has focus. */
    public static void onActivityFocused(Activity activity) {
        if (isDeviceSupportImmersive()) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void setMode(Activity activity, int color, boolean darkIcons) {
        if (activity == null || !isDeviceSupportImmersive()) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
