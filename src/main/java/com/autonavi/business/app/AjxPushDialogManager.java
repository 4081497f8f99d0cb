package com.autonavi.business.app;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the push dialogs in the main screen's push layer. A dialog that arrives while the screen
 * is paused waits and shows when the screen resumes.
 */
public class AjxPushDialogManager {
    /**
     * Null until init is called. Each init makes a new instance, and any dialogs still pending in
     * the old one are left there.
     */
    private static AjxPushDialogManager sInstance;

    private final FrameLayout mContainer;
    private final List<View> mPending = new ArrayList<>();
    /**
     * False until the first onActivityResume, so a dialog shown before that waits in mPending.
     */
    private boolean mResumed;

    private AjxPushDialogManager(FrameLayout container) {
        mContainer = container;
    }

    public static void init(FrameLayout container) {
        sInstance = new AjxPushDialogManager(container);
    }

    public static AjxPushDialogManager getInstance() {
        return sInstance;
    }

    public void show(View dialog) {
        if (mResumed) {
            mContainer.addView(dialog);
        } else {
            mPending.add(dialog);
        }
    }

    public void onActivityResume() {
        mResumed = true;
        // Pending dialogs go into the container in the order show received them.
        for (View dialog : mPending) {
            mContainer.addView(dialog);
        }
        // Cleared only after all pending dialogs are added, so each one is added exactly once.
        mPending.clear();
    }

    public void onActivityPause() {
        mResumed = false;
    }
}
