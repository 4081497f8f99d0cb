package com.autonavi.utils.device;

import android.content.Context;

import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;

/**
 * Sizes of the screen's system parts.
 */
public class ScreenUtil {
    /** The status bar's height in pixels; the script engine's helper tells it. */
    public static int getStatusBarHeight(Context context) {
        // The result and its units are just what the script engine helper returns.
        return ImmersiveStatusBarUtil.getStatusBarHeight(context);
    }
}
