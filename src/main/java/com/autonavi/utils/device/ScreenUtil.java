package com.autonavi.utils.device;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the screen's system parts.
 */
public class ScreenUtil {
    /** The status bar's height in pixels, from the platform's dimension; 0 if it has none. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
