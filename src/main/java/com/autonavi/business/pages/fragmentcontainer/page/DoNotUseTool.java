package com.autonavi.business.pages.fragmentcontainer.page;

import android.app.Activity;
import android.content.Intent;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.pages.mvp.MvpFramework;

/**
 * Static access to the host activity for code that has no page at hand: opens a scheme through it.
 */
public class DoNotUseTool {
    /** The host activity is the app's top activity (AMapAppGlobal). */
    public static void setActivity(Activity activity) {
        AMapAppGlobal.setActivity(activity);
    }

    /** The host opens the scheme (solveSchema); an activity that is no page host starts the intent. */
    public static void startScheme(Intent intent) {
        Activity activity = AMapAppGlobal.getTopActivity();
        // A page host opens the scheme in its own page stack. With no top activity, the intent is
        // dropped.
        if (activity instanceof MvpFramework.MvpHostActivity) {
            ((MvpFramework.MvpHostActivity) activity).solveSchema(intent);
        } else if (activity != null) {
            activity.startActivity(intent);
        }
    }
}
