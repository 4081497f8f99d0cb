package com.autonavi.business.pages.fragmentcontainer.page;

import android.app.Activity;
import android.content.Intent;

import com.autonavi.business.pages.mvp.MvpFramework;

import java.lang.ref.WeakReference;

/**
 * Static access to the host activity for code that has no page at hand: opens a scheme through it.
 */
public class DoNotUseTool {
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);

    public static void setActivity(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    /** The host opens the scheme (solveSchema); an activity that is no page host starts the intent. */
    public static void startScheme(Intent intent) {
        Activity activity = sActivity.get();
        if (activity instanceof MvpFramework.MvpHostActivity) {
            ((MvpFramework.MvpHostActivity) activity).solveSchema(intent);
        } else if (activity != null) {
            activity.startActivity(intent);
        }
    }
}
