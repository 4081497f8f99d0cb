package com.autonavi.business.wing;

import android.app.Application;

/**
 * Process-wide start-up state that the main screen reads and ends.
 */
public class WingApplication extends Application {
    /** True from process start until the home or login page ends the cold start. */
    public static boolean isColdStartApp = true;
    /** True while the cold start still shows its automatic pages. */
    public static boolean isInColdAutoPageScreen = true;
    /** True once the app start has been reported. */
    public static boolean startAPP = false;
}
